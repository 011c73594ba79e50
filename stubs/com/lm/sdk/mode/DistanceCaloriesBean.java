// Stand-in for the ring library (com.lm.sdk), which no registry serves: distance in metres and energy in
// kilocalories of a number of steps.
package com.lm.sdk.mode;

public class DistanceCaloriesBean {
    public double distance;
    public double kcal;
}
