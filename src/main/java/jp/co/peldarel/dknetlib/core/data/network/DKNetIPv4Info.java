/*
 * Groups the IPv4 settings of one interface (DHCP flag, address, gateway, mask, two DNS servers)
 * behind string getters and setters for map exchange; the parts hold unchecked text until isValid
 * checks them together.
 */
package jp.co.peldarel.dknetlib.core.data.network;

public class DKNetIPv4Info
{
    // ------------------------------------------------------------------------
    //  データ
    // ------------------------------------------------------------------------
    /** DHCP有効無効 */
    private boolean mIsUseDHCP = false;
    /** IPアドレス */
    private DKNetIPv4Addr mIpAddr = new DKNetIPv4Addr();
    /**
     * Required: isValid fails unless this holds a well-formed address.
     */
    private DKNetIPv4Addr mGateway = new DKNetIPv4Addr();
    /** マスク */
    private DKNetIPv4Mask mSubnetMask = new DKNetIPv4Mask();
    /**
     * Unlike mDns2, this must be present and well-formed.
     */
    private DKNetIPv4Addr mDns1 = new DKNetIPv4Addr();
    /** DNS2 */
    private DKNetIPv4Addr mDns2 = new DKNetIPv4Addr();


    // ------------------------------------------------------------------------
    //  動作
    // ------------------------------------------------------------------------
    public boolean isValid()
    {
        // The DHCP flag is not consulted, so these four fields must be valid even when DHCP is on.
        if (!mIpAddr.isValid()) return false;
        if (!mGateway.isValid()) return false;
        if (!mSubnetMask.isValid()) return false;
        if (!mDns1.isValid()) return false;
        // The secondary DNS may be left empty: "" passes, while "1.2.3" fails.
        if (!(mDns2.isEmpty() || mDns2.isValid())) return false;

        return true;
    }


    public String getUseDHCP()
    {
        return mIsUseDHCP ? "1" : "0";
    }

    public void setUseDHCP(String dhcp)
    {
        // Only exactly "1" turns DHCP on; "0", "true" and "" all turn it off, and null throws.
        mIsUseDHCP = dhcp.equals("1");
    }


    public String getAddr()
    {
        return mIpAddr.getAddr();
    }

    public void setAddr(String ip)
    {
        mIpAddr.setAddr(ip);
    }

    public String getGateway()
    {
        return mGateway.getAddr();
    }

    public void setGateway(String gateway)
    {
        mGateway.setAddr(gateway);
    }

    public String getSubnetMask()
    {
        return mSubnetMask.getMask();
    }

    public void setSubnetMask(String mask)
    {
        mSubnetMask.setMask(mask);
    }

    public String getDns1()
    {
        return mDns1.getAddr();
    }

    public void setDns1(String dns1)
    {
        mDns1.setAddr(dns1);
    }

    public String getDns2()
    {
        return mDns2.getAddr();
    }

    public void setDns2(String dns2)
    {
        mDns2.setAddr(dns2);
    }
}
