// Device stand-in support (not a real device): Robolectric's scanner hands no advertisement to a scan whose
// filter list is empty, where Android treats an empty list as no filter at all. This shadow, registered in
// robolectric.properties, starts such a scan unfiltered.
package standin

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothLeScanner

@Implements(BluetoothLeScanner::class)
class UnfilteredLeScanner : ShadowBluetoothLeScanner() {
    @Implementation
    override fun startScan(filters: List<ScanFilter>?, settings: ScanSettings?, callback: ScanCallback) =
        super.startScan(filters?.ifEmpty { null }, settings, callback)
}
