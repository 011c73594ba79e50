/*
 * Sends either a complete watch face (.bin file) or a custom background image (png/jpg) to a band
 * over BLE. It reports integer percent progress and a Gson-serialized BaseResponse string through
 * callbacks the caller supplies. JieLi watches go through JLWatchManager: the FAT file is created
 * and then selected as the dial, and backgrounds are first cropped and converted by BmpConvert.
 * Other watches follow a command sequence: a start command carrying a little-endian length,
 * payload chunks from sendFilePacket, then an end command. The payload, cursor, image path and
 * progress callback are fields, so a new request overwrites the state of any transfer still
 * running.
 */
package com.peldevan.powerband

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.jieli.bmp_convert.BmpConvert
import com.jieli.bmp_convert.OnConvertListener
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener
import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_fatfs.utils.FatUtil
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.peldevan.powerband.core.BLEConstants
import com.peldevan.powerband.core.BlePeripheral
import com.peldevan.powerband.jieLi.JLWatchManager
import com.peldevan.powerband.models.BaseResponse
import com.peldevan.powerband.models.CustomThemeData
import com.peldevan.powerband.util.BitmapUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * jlCustomSuffix is the custom dial's file name on the device, and replacing its "WATCH" with
 * "BGP_W00" gives the background file name. jlDialMarketSuffix names the local copy of a
 * downloaded dial.
 */
class WatchThemeManager(
    private val baseFileUrl:File ,
    private val blePeripheral: BlePeripheral,
    private val isRound:Boolean,
    private val isJieLiWatch:Boolean,
    private val jlCustomSuffix:String,
    private val jlDialMarketSuffix:String
){
    /**
     * Used only by imageResizeForJL to turn the cropped PNG into the device's background file.
     */
    private val mBmpConvert = BmpConvert()

    private val gsonInstance = Gson()
    /**
     * Shared by both operations, so the most recent addNewWatchTheme or addWatchBackground call
     * decides who receives progress.
     */
    private var watchThemeProgressCallback: ((Int) -> Unit)  ?= null
    /**
     * The result arrives later as a JSON string through the callback stored under
     * "addNewWatchTheme". Validation failures are reported synchronously before this returns.
     */
    fun addNewWatchTheme(filePath: String,progress: (Int) -> Unit,callback: (String) -> Unit){
        //首先要确认File  是bin 文件
        watchThemeProgressCallback = progress
        callBackStack["addNewWatchTheme"] = callback
        preProcessFile(filePath)
    }
    fun addWatchBackground(  customThemeData: CustomThemeData,progress: (Int) -> Unit,callback: (String) -> Unit){
        watchThemeProgressCallback = progress
        callBackStack["addWatchBackground"] = callback
        preProcessImg(customThemeData)
    }
    /**
     * Wraps msg in a BaseResponse with responseCode 0 and data "Failed". Nothing happens if no
     * callback has been registered under callBackName.
     */
    private fun callWatchThemeFailed(msg:String,callBackName:String) {
        val result = BaseResponse<String>(responseCode = 0, responseMessage = msg, responseData = "Failed");
        val jsonString = gsonInstance.toJson(result)

        callBackStack[callBackName]?.invoke(jsonString)
    }

    /**
     * Same shape as the failure response, with responseCode 1 and "Success" for both message and
     * data.
     */
    private fun callWatchThemeSuccess(callBackName: String) {
        val result = BaseResponse<String>(responseCode = 1, responseMessage = "Success", responseData = "Success");
        val jsonString = gsonInstance.toJson(result)

        callBackStack[callBackName]?.invoke(jsonString)
    }
    /**
     * The old copy is deleted first because copyTo without overwrite throws when the target
     * already exists.
     */
    private fun handleJLWatch(localFile: File) {
        val copyToPath = "${baseFileUrl}/watch/${jlDialMarketSuffix}"
        if(File(copyToPath).exists()){
            File(copyToPath).delete()
        }
        localFile.copyTo(File(copyToPath))

        JLWatchManager.shared.createWatchFile(copyToPath,true,object :
            OnFatFileProgressListener {
            override fun onStart(filePath: String?) {

            }

            // The library's float progress is truncated, so 99.9 is reported as 99.
            override fun onProgress(progress: Float) {
                watchThemeProgressCallback?.invoke(progress.toInt())
            }

            // A result of 0 is treated as success, and only then is the new dial selected on the
            // watch.
            override fun onStop(result: Int) {
                if(result == 0){
                    //传送成功后切换到新表盘
                    switchToNewDial(copyToPath)
                }else{
                    callWatchThemeFailed("Failed to create watch file", "addNewWatchTheme")
                    return
                }
            }

        })
    }
    private fun switchToNewDial(path:String) {
        // Selects the dial at the FAT path FatUtil derives from the local copy; success here is
        // what completes addNewWatchTheme on JieLi watches.
        JLWatchManager.shared.setCurrentWatchInfo(FatUtil.getFatFilePath(path),object : OnWatchOpCallback<FatFile>{
            override fun onSuccess(result: FatFile?) {
                callWatchThemeSuccess(  "addNewWatchTheme")


            }

            override fun onFailed(error: BaseError?) {
                callWatchThemeFailed("Failed to switch to new dial", "addNewWatchTheme")
                return
            }

        })
    }

    /**
     * fileByte is the classic-watch payload, fileSize its length and dataAddress the offset of the
     * next unsent byte. Both preparation paths reset dataAddress to 0.
     */
    private var fileSize = 0
    private var dataAddress = 0
    private var fileByte =ByteArray(0)

    /**
     * Set by preProcessImg to the copy under watch/img; read later by readImageInfo and
     * imageResizeForJL.
     */
    private var imgLocalPath:String = ""

    /**
     * The raw file is read only to confirm it can be read. The bytes actually sent are the decoded
     * bitmap converted by BitmapUtil.bitmap2RGB565.
     */
    private fun readImageInfo(){

        val fileTarget = File(imgLocalPath)

        val initFileByte = readBinFile(fileTarget)
        if(initFileByte == null){
            callWatchThemeFailed("Failed to read file", "addWatchBackground")
            return
        }
        //把图片转成RGB565 格式
        val rgbImg = BitmapFactory.decodeFile(imgLocalPath)
        fileByte = BitmapUtil.bitmap2RGB565(rgbImg)
        fileSize = fileByte.size
        dataAddress = 0
    }

    /**
     * Checks run in order: empty path, then extension, then existence and non-zero length. Each
     * failure reports once and stops.
     */
    private fun preProcessImg(customThemeData:CustomThemeData){

        if(customThemeData.imagePath.isEmpty()){
            callWatchThemeFailed("File path is empty", "addWatchBackground")
            return
        }

        // The comparison ignores case, so "pic.JPG" passes. A path with no dot yields the whole
        // path, which fails the check.
        val fileExt = customThemeData.imagePath.substringAfterLast(".").lowercase()
        if(fileExt != "png" && fileExt != "jpg"){
            callWatchThemeFailed("Invalid file format", "addWatchBackground")
            return
        }

        val fileTarget = File(customThemeData.imagePath)
        if(!fileTarget.exists() || fileTarget.length() == 0L){
            callWatchThemeFailed("File not found", "addWatchBackground")
            return
        }
        //把图片复制到 watch/img 目录
        val fileName =customThemeData.imagePath.substringAfterLast("/")
        imgLocalPath = "${baseFileUrl}/watch/img/${fileName}"
        val localFile = File(imgLocalPath)
        localFile.parentFile?.let {
            if (!it.exists() && !it.mkdirs()) {
                callWatchThemeFailed("Failed to create directory", "addWatchBackground")
                return
            }
        }
        // A file with the same name already in watch/img is replaced by the new source, unless
        // the source is that very file.
        if(fileTarget.canonicalFile != localFile.canonicalFile){
            fileTarget.copyTo(localFile, true)
        }



        // JieLi order: send layout parameters, wait 2 s, then crop and convert the image. Classic
        // order: start command, 500 ms, parameters, 3 s, then the first chunk.
        if (isJieLiWatch) {
            MainScope().launch {
                sendWatchBgParameter(customThemeData)

                delay(2000)
                //裁剪转换后发送文件
                imageResizeForJL()
            }

        } else {
            //如果不是 那么文件直接发送出去
            MainScope().launch {
                readImageInfo()
                val bgTheme = byteArrayOf(1)
                // For a 1000-byte payload this is [1, 0xE8, 0x03, 0x00, 0x00].
                val contentLength = bgTheme + intToByteArray(fileSize)
                classicWatchBgSignal(contentLength)
                delay(500)
                sendWatchBgParameter(customThemeData)
                delay(3000)
                sendFilePacket(true)



            }
        }
    }

    /**
     * Rejects empty paths, non-.bin extensions (case-insensitive), missing files and empty or
     * unreadable contents. It then loads the whole file into the shared payload before dispatching
     * by watch type.
     */
    private fun preProcessFile(filePath:String){

        if(filePath.isEmpty()){
            callWatchThemeFailed("File path is empty", "addNewWatchTheme")
            return
        }
        val fileExt = filePath.substringAfterLast(".").lowercase()
        if(fileExt != "bin"){
            callWatchThemeFailed("Invalid file format", "addNewWatchTheme")
            return
        }

        val fileTarget = File(filePath)
        if(!fileTarget.exists()){
            callWatchThemeFailed("File not found", "addNewWatchTheme")
            return
        }

        val fileByte = readBinFile(fileTarget)
        if(fileByte == null || fileByte.isEmpty()){
            callWatchThemeFailed("Failed to read file", "addNewWatchTheme")
            return
        }

        this.fileByte = fileByte
        fileSize = fileByte.size
        dataAddress = 0
        // 执行后续的 WATCHTHEME 的更换
        startFileRequest(fileTarget)

    }
    /**
     * Returns the full file contents, or null on IOException. available() is only a size hint, so
     * reading continues until read returns -1 rather than trusting one read.
     */
    private fun readBinFile(f:File):ByteArray?{
        return try {
            FileInputStream(f).use { file ->
                // 缓冲区至少 1 字节，否则空文件时 read 一直返回 0
                val b =ByteArray(maxOf(file.available(), 1))
                val out =ByteArrayOutputStream()
                while (true){
                    val read = file.read(b)
                    if(read == -1){
                        break
                    }
                    out.write(b,0,read);
                }
                out.toByteArray();
            }
        }catch (e:IOException){
            e.printStackTrace()
            null
        }
    }
    private fun startFileRequest(fileTarget:File) {

        if (isJieLiWatch) {
            handleJLWatch(fileTarget)
        } else {
            //如果不是 那么文件直接发送出去
            handleClassicWatch()
        }
    }
    /**
     * The 3 s delay separates the start command (type 1 plus length) from the first data chunk.
     */
    private fun handleClassicWatch() {

        MainScope().launch {
            val bgTheme = byteArrayOf(1)
            val contentLength = bgTheme + intToByteArray(fileSize)
            classicWatchThemeSignal(contentLength)
            delay(3000)
            sendFilePacket(false)
        }
    }
    /**
     * Keys are "addNewWatchTheme" and "addWatchBackground". Entries are never removed, so a later
     * result for the same key goes to the last callback registered.
     */
    private var callBackStack:MutableMap<String,(String)->Unit> = mutableMapOf()
    /**
     * Payload bytes per write. The one-byte command prefix makes each BLE write up to 181 bytes.
     */
    private val mMtu = 180;
    /**
     * Each call sends at most one chunk and advances dataAddress, so it must be called once per
     * chunk plus once more to finish. For example, with fileSize 400, calls send 0–180 (45%),
     * 180–360 (90%) and 360–400 (100%), and a fourth call runs fileSendCompleted.
     */
    fun sendFilePacket(isBgData:Boolean) {


        if(dataAddress >= fileSize){
            fileSendCompleted(isBgData)
        }else{
            var endSize = dataAddress + mMtu
            if(endSize >= fileSize){
                endSize = fileSize
            }
            val bytes = fileByte.copyOfRange(dataAddress,endSize)
            dataAddress = endSize
            // Progress is based on the end of the chunk just taken, so the last chunk reports
            // exactly 100.
            val progress = (endSize / fileSize.toDouble() * 100).toInt()
            watchThemeProgressCallback?.invoke(progress)
            if(isBgData){
                sendBackgroundData(bytes)
            }else{
                sendThemeData(bytes)

            }


        }
    }
    private fun sendThemeData(data:ByteArray){
        blePeripheral.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_MARKET_DATA) + data)
    }
    private fun sendBackgroundData(data:ByteArray){
        blePeripheral.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_SCREEN_DATA) + data)
    }
    /**
     * Sends the end command (type 2) on the matching channel, then reports success for the
     * matching operation key.
     */
    private fun fileSendCompleted(isBgData:Boolean) {
        if(isBgData){
            classicWatchBgSignal(byteArrayOf(2))
        }else{
            classicWatchThemeSignal(byteArrayOf(2))
        }

        callWatchThemeSuccess(  if(isBgData){
            "addWatchBackground"
        }else{
            "addNewWatchTheme"
        })
    }
    private fun classicWatchThemeSignal(type:ByteArray){
        blePeripheral.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_MARKET_START) + type)
    }

    private fun classicWatchBgSignal(type:ByteArray){
        blePeripheral.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_SCREEN_START) + type)
    }
    /**
     * ByteBuffer writes big-endian into the first 4 of 8 bytes, and reversing those gives
     * little-endian. For example, 1000 (0x000003E8) becomes E8 03 00 00.
     */
    private fun intToByteArray(value:Int):ByteArray{

        val byteArray = ByteArray(8)
        val buffer = ByteBuffer.wrap(byteArray)
        buffer.putInt(value)

        return byteArray.copyOfRange(0,4).reversed().toByteArray() // 取前 4 字节并反转为小端序

    }
    /**
     * Each field is narrowed with toByte, so only its low 8 bits reach the watch; for example, 300
     * is sent as 44.
     */
    private fun sendWatchBgParameter(customThemeData: CustomThemeData){
        val paramHeader = byteArrayOf(BLEConstants.COMMAND_SCREEN_PARAM)
        val bytesRes = paramHeader + customThemeData.datePosition.toByte() +
                customThemeData.contentTop.toByte() +customThemeData.contentBottom.toByte() +
                customThemeData.color.toByte()
        //发送配置参数 position  contentTop contentBottom color

        blePeripheral.writeBandRequest(bytesRes)
    }
    /**
     * result 0 means the custom dial file was written. The dial is then selected by its root path
     * "/<jlCustomSuffix>" before the background is enabled.
     */
    private fun onCustomDialStop(result:Int) {
        if(result == 0){

            JLWatchManager.shared.setCurrentWatchInfo("/${jlCustomSuffix}",object:OnWatchOpCallback<FatFile>{
                override fun onSuccess(result: FatFile?) {
                    //表盘已切换，接着启用自定义背景
                    switchToCustomBg(  )
                }

                override fun onFailed(error: BaseError?) {
                    callWatchThemeFailed("Failed to switch to custom dial", "addWatchBackground")
                    return
                }

            })
        }else{
            callWatchThemeFailed("Failed to create custom dial", "addWatchBackground")
            return
        }
    }
    private fun switchToCustomBg() {

        //这里已经确认了切换表盘的逻辑 那么就可以进行 更换背景的功能了。
        val  bgName = jlCustomSuffix.replace("WATCH","BGP_W00")
        JLWatchManager.shared.enableCustomWatchBg("/${bgName}",object:OnWatchOpCallback<FatFile>{
            override fun onSuccess(result: FatFile?) {
                callWatchThemeSuccess(  "addWatchBackground")
            }

            override fun onFailed(error: BaseError) {
                callWatchThemeFailed("Failed to switch to custom dial ${error.message}", "addWatchBackground")
                return
            }

        })
    }
    /**
     * Uploads the converted background through the same FAT creation call used for dials. Its stop
     * result drives onCustomDialStop.
     */
    private fun sendCustomDial(dialPath:String) {
        JLWatchManager.shared.createWatchFile(dialPath,true,object :
            OnFatFileProgressListener {
            override fun onStart(filePath: String?) {

            }

            override fun onProgress(progress: Float) {
                //直接进度根据百分比 返回
                watchThemeProgressCallback?.invoke(progress.toInt())
            }

            override fun onStop(result: Int) {

                onCustomDialStop(result)
            }

        })
    }



    /**
     * encodeFormat is 0 unless the SDK type is 9, in which case it is 1, or 2 when the watch also
     * supports dial expand info.
     */
    private fun imageResizeForJL(){

        val highVersion =  JLWatchManager.shared.deviceInfo.getSdkType() == 9
        val configure = JLWatchManager.shared.readWatchConfig()
        var encodeFormat = if(highVersion) 1 else 0

        if (highVersion && configure.functionOption
                .isSupportDialExpandInfo
        ) {
            encodeFormat = 2 //表盘扩展能力
        }

        val cropPngDir = "${baseFileUrl}/watch/custom"
        val cropPngDirFile = File(cropPngDir)
        if (!cropPngDirFile.exists())  cropPngDirFile.mkdirs()

        val cutBitmap: Bitmap? = BitmapFactory.decodeFile(imgLocalPath)

        val cropPngPath: String
        var dialBgBitmap: Bitmap? = null
        var cropBitmap:Bitmap? = null

        // Crops the image to the dial area described by dialExpandInfo and writes it as
        // cut_crop.png, which is the file conversion reads.
        dialBgBitmap = BitmapUtil.getCropBitmap(configure.dialExpandInfo,cutBitmap)
        cropPngPath = "$cropPngDir/cut_crop.png"
        BitmapUtil.bitmapToFile(dialBgBitmap, cropPngPath,100)

        cropBitmap = BitmapUtil.getFillBitmap(configure.dialExpandInfo,dialBgBitmap)
        val bitmapPath = "$cropPngDir/cut_fill.png"
        BitmapUtil.bitmapToFile(cropBitmap, bitmapPath, 100)


        // Both bitmaps are freed only after being written to disk, since nothing later in this
        // method reads them from memory.
        cropBitmap?.recycle()
        dialBgBitmap?.recycle()



        val bgByteName = jlCustomSuffix.replace("WATCH","BGP_W00")
        val customDial = "${baseFileUrl}/watch/custom/${bgByteName}"

        // The output goes to watch/custom under the derived background name, and only a successful
        // conversion proceeds to upload it.
        mBmpConvert.bitmapConvert(encodeFormat,cropPngPath,customDial,object:OnConvertListener{
            override fun onStart(inPath: String?) {

            }

            override fun onStop(result: Boolean, output: String?) {
                if (!result) {
                    callWatchThemeFailed("Failed to convert image", "addWatchBackground")
                    return
                }
                sendCustomDial(customDial)
            }

        })
    }

}
