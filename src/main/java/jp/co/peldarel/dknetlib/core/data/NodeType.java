/*
 * Node type that converts to and from lower-case strings, printing a line to standard output
 * whenever a value or constant has no mapping.
 */
package jp.co.peldarel.dknetlib.core.data;

/**
 * Node type.
 */
public enum NodeType {

    //unknown
    Unknown,

    //Adapter
    Adapter,

    //Device
    Device,

    //Server
    Server;

    //from string
    public NodeType toType(String value) {
        // toType is an instance method, so it is called on a constant, e.g.
        // Unknown.toType("server") gives Server. Matching is case-sensitive, and null throws
        // NullPointerException from the switch.
        switch (value) {
            case "adapter":
                return Adapter;
            case "device":
                return Device;
            case "server":
                return Server;
            default:
                System.out.println("unknown node value : " + value);
                return Unknown;
        }
    }

    //to string
    @Override
    public String toString() {
        // Unknown prints "Unknown" with a log line, and toType("Unknown") maps it back to Unknown,
        // also logging.
        String result = "Unknown";
        switch (this) {
            case Adapter:
                result = "adapter";
                break;
            case Device:
                result = "device";
                break;
            case Server:
                result = "server";
                break;
            default:
                System.out.println("unknown node type : " + this);
                break;
        }
        return result;
    }
}
