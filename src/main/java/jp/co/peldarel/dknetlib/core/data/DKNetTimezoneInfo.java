/*
 * Immutable record of a timezone's number, name and offset, with the offset split into hours and
 * minutes for display.
 */
package jp.co.peldarel.dknetlib.core.data;

/**
 * Keeps timezone information.
 */
public class DKNetTimezoneInfo {

    private int mNo = 0;
    private String mName = "";
    private int mOffset = 0;

    public DKNetTimezoneInfo(int no, String name, int offset) {
        mNo = no;
        mName = name;
        mOffset = offset;
    }

    public int getNo(){
        return mNo;
    }

    public String getName(){
        return mName;
    }

    //get separated offset string
    public String getOffsetString(){
        // Integer division truncates toward zero: an offset of 540 gives "9;0", 330 gives "5;30",
        // and -330 gives "-5;-30".
        int iHour = mOffset / 60;//hour for offset
        int iMin  = mOffset % 60;//minute for offset
        StringBuffer buf = new StringBuffer();
        buf.append(String.valueOf(iHour)).append(";");
        buf.append(String.valueOf(iMin));

        return buf.toString();
    }

    public int getOffset(){
        return mOffset;
    }
}
