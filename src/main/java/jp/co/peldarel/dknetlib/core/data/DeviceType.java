/*
 * Device type that converts to and from fixed, case-sensitive strings; the toString of each
 * constant maps back to the same constant through toType.
 */
package jp.co.peldarel.dknetlib.core.data;

/**
 * Device type.
 */
public enum DeviceType {
    Aircon,//air conditioner
    WaterHeater,//water heater
    FloorHeater,//floor heater
    Others;

    public static DeviceType toType(String value) {
        DeviceType type = Others;
        // A switch on a String throws NullPointerException for null, so value must not be null;
        // any other unmatched string, such as "Aircon", gives Others.
        switch (value) {
            case "aircon":
                type = Aircon;
                break;
            case "Water Heater":
                type = WaterHeater;
                break;
            case "Floor Heater":
                type = FloorHeater;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Convert to string.
     * @return String expression of type.
     */
    @Override
    public String toString() {
        String result = "Unknown";
        switch (this) {
            case Aircon:
                result = "aircon";
                break;
            case WaterHeater:
                result = "Water Heater";
                break;
            case FloorHeater:
                result = "Floor Heater";
                break;
            case Others:
                // Others prints "Others", which toType maps back to Others through its default
                // branch.
                result = "Others";
                break;
            default:
                System.out.println("unknown device type : " + this);
                break;
        }
        return result;
    }
}
