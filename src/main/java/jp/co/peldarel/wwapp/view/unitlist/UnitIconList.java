/*
 * Maps a unit's device to a drawable resource id for its icon, in color or in gray. Two parallel
 * 21-entry arrays hold the color and gray ids in the same order, so one position picks the same
 * picture in both lists. The public lookups first read the node's device type and subtype from the
 * first device's node info. Aircon with subtype Qa uses a Qa default or a 1-based index, and other
 * Aircon subtypes use the 1-based index helpers. Everything else gets the first entry, including a
 * null node or an unreadable type.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import ch.peldarel.remoapp.R;

import jp.co.peldarel.dknetlib.core.data.DeviceSubType;
import jp.co.peldarel.dknetlib.core.data.DeviceType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

public class UnitIconList {
    /**
     * Color icon ids; position i is shown for index i+1, and the gray list must keep the same
     * order and length so both lookups stay in step.
     */
    private int[] mIconList = new int[] { R.drawable.icon_u_001,
            R.drawable.icon_u_002, R.drawable.icon_u_003,
            R.drawable.icon_u_004, R.drawable.icon_u_005,
            R.drawable.icon_u_a_001, R.drawable.icon_u_a_002,
            R.drawable.icon_u_a_003, R.drawable.icon_u_a_004,
            R.drawable.icon_u_a_005, R.drawable.icon_u_a_006,
            R.drawable.icon_u_c_001, R.drawable.icon_u_c_002,
            R.drawable.icon_u_c_003, R.drawable.icon_u_c_004,
            R.drawable.icon_u_c_005, R.drawable.icon_u_c_006,
            R.drawable.icon_u_d_001, R.drawable.icon_u_d_002,
            R.drawable.icon_u_d_003, R.drawable.icon_u_d_004 };

    private int[] mGrayIconList = new int[] { R.drawable.icon_u_001_gray,
            R.drawable.icon_u_002_gray, R.drawable.icon_u_003_gray,
            R.drawable.icon_u_004_gray, R.drawable.icon_u_005_gray,
            R.drawable.icon_u_a_001_gray, R.drawable.icon_u_a_002_gray,
            R.drawable.icon_u_a_003_gray, R.drawable.icon_u_a_004_gray,
            R.drawable.icon_u_a_005_gray, R.drawable.icon_u_a_006_gray,
            R.drawable.icon_u_c_001_gray, R.drawable.icon_u_c_002_gray,
            R.drawable.icon_u_c_003_gray, R.drawable.icon_u_c_004_gray,
            R.drawable.icon_u_c_005_gray, R.drawable.icon_u_c_006_gray,
            R.drawable.icon_u_d_001_gray, R.drawable.icon_u_d_002_gray,
            R.drawable.icon_u_d_003_gray, R.drawable.icon_u_d_004_gray };

    private int getDefaultIconForRa() {
        return mIconList[0];
    }

    /**
     * Position 17 is the first d-series icon, counting the five plain, six a- and six c-series
     * entries before it; it is the fallback for Qa units.
     */
    private int getDefaultIconForQa() {
        return mIconList[17]; // icon_u_d_001
    }

    private int getDefaultGrayIconForRa() {
        return mGrayIconList[0];
    }

    private int getDefaultGrayIconForQa() {
        return mGrayIconList[17]; // icon_u_d_001_gray
    }

    public int getUnitIconSize() {
        return mIconList.length;
    }

    /**
     * Converts a 1-based icon index to an array position: 1..21 map to 0..20, while 0 and anything
     * above 21 fall back to position 0. For example, index 3 returns mIconList[2] and index 22
     * returns mIconList[0]. The index is expected to be zero or more, since a negative value is
     * not mapped.
     */
    private int getUnitIcon(final int index) {
        if (index > mIconList.length) {
            return mIconList[0]; // default
        }
        if (index == 0) {
            return mIconList[index];
        } else {
            return mIconList[index - 1];
        }
    }
    
    /**
     * Returns the icon used when no index applies. Only an Aircon node with subtype Qa gets the Qa
     * fallback; every other node gets the first icon, including a null node or one whose type or
     * subtype reads as null.
     */
    public int getDefaultUnitIcon(final DKNode node) {
        if (node == null) {
            return getDefaultIconForRa();
        }
        
        final DeviceType deviceType = getDeviceType(node);
        final DeviceSubType deviceSubType = getDeviceSubType(node);
        if (deviceType == null || deviceSubType == null) {
            return getDefaultIconForRa();
        }
        
        switch (deviceType) {
        case Aircon:
            switch (deviceSubType) {
            case Qa:
                return getDefaultIconForQa();
            default:
                break; // default END
            }
            break; // Aircon END
        default:
            break; // default END
        }
        return getDefaultIconForRa();
    }

    /**
     * For Aircon Qa, index 0 or an index above 21 yields the d-series default instead of the first
     * icon; e.g. index 0 gives icon_u_d_001 while index 5 gives mIconList[4]. Other Aircon
     * subtypes go through the private helper, where index 0 gives the first icon. Non-Aircon nodes
     * ignore the index.
     */
    public int getUnitIcon(final int index, final DKNode node) {
        if (node == null) {
            return getDefaultIconForRa();
        }

        final DeviceType deviceType = getDeviceType(node);
        final DeviceSubType deviceSubType = getDeviceSubType(node);
        if (deviceType == null || deviceSubType == null) {
            return getDefaultIconForRa();
        }

        switch (deviceType) {
        case Aircon:
            switch (deviceSubType) {
            case Qa:
                if (index == 0 || index > mIconList.length) {
                    return getDefaultIconForQa();
                }
                return mIconList[index - 1];
            default:
                return getUnitIcon(index);
            }
        default:
            break; // default END
        }
        return getDefaultIconForRa();
    }


    /**
     * Gray counterpart of getUnitIcon(int), with the same 1-based mapping and the same fallbacks.
     */
    private int getUnitGrayIcon(final int index) {
        if (index > mGrayIconList.length) {
            return mGrayIconList[0]; // default
        }
        if (index == 0) {
            return mGrayIconList[index];
        } else {
            return mGrayIconList[index - 1];
        }
    }

    int getDefaultUnitGrayIcon(final DKNode node) {
        if (node == null) {
            return getDefaultGrayIconForRa();
        }
        
        final DeviceType deviceType = getDeviceType(node);
        final DeviceSubType deviceSubType = getDeviceSubType(node);
        if (deviceType == null || deviceSubType == null) {
            return getDefaultGrayIconForRa();
        }
        
        switch (deviceType) {
        case Aircon:
            switch (deviceSubType) {
            case Qa:
                return getDefaultGrayIconForQa();
            default:
                break; // default END
            }
            break; // Aircon END
        default:
            break; // default END
        }
        return getDefaultGrayIconForRa();
    }

    public int getUnitGrayIcon(final int index, final DKNode node) {
        if (node == null) {
            return getDefaultGrayIconForRa();
        }

        final DeviceType deviceType = getDeviceType(node);
        final DeviceSubType deviceSubType = getDeviceSubType(node);
        if (deviceType == null || deviceSubType == null) {
            return getDefaultGrayIconForRa();
        }

        switch (deviceType) {
        case Aircon:
            switch (deviceSubType) {
            case Qa:
                // The bound is taken from the color list; both lists hold 21 entries, so it equals
                // the gray bound.
                if (index == 0 || index > mIconList.length) {
                    return getDefaultGrayIconForQa();
                }
                return mGrayIconList[index - 1];
            default:
                return getUnitGrayIcon(index);
            }
        default:
            break; // default END
        }
        return getDefaultGrayIconForRa();
    }

    /**
     * Reads device_type from the first device's node info. Any exception on the way, such as a
     * node without devices or a non-string value, becomes Others, which then falls to the default
     * icons.
     */
    private DeviceType getDeviceType(final DKNode node) {
        try {
            return DeviceType.toType((String) node.getDevice().get(0).getNodeInfo()
                    .get("device_type"));
        } catch (Exception e) {
            return DeviceType.Others;
        }
    }
    
    /**
     * Same lookup for subtype; on any exception it yields None, which never matches Qa.
     */
    private DeviceSubType getDeviceSubType(final DKNode node) {
        try {
            return DeviceSubType.toType((String) node.getDevice().get(0).getNodeInfo()
                    .get("subtype"));
        } catch (Exception e) {
            return DeviceSubType.None;
        }
    }
}
