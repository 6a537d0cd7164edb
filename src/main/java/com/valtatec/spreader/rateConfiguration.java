package com.valtatec.spreader;

/**
 * One gear and door setting offered by the rate calculator. Gson writes the field names into the
 * results screen's JSON, so they must stay doorOpening, sprocketSideA, sprocketSideB,
 * estimatedRate and gear.
 */
public class rateConfiguration {

    // Constructor takes the door opening (mm), both sprocket arrangements, the rate that opening
    // gives (kg/ha) and the gear picture index (0 to 6)
    public rateConfiguration(String doorOpening, String sprocketSideA, String sprocketSideB, String estimatedRate, int gear){
        this.doorOpening = doorOpening;
        this.sprocketSideA = sprocketSideA;
        this.sprocketSideB = sprocketSideB;
        this.estimatedRate = estimatedRate;
        this.gear = gear;
    }

    public String getDoorOpening() {
        return doorOpening;
    }

    private String doorOpening;

    public String getSprocketSideA() {
        return sprocketSideA;
    }

    private String sprocketSideA;

    public String getSprocketSideB() {
        return sprocketSideB;
    }

    private String sprocketSideB;

    public String getEstimatedRate() {
        return estimatedRate;
    }

    private String estimatedRate;

    public int getGear() {
        return gear;
    }

    private int gear;

}
