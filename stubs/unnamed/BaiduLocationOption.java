// Stand-in for the Baidu location SDK's client options (not served); the values are not used.
package unnamed;

public class BaiduLocationOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setTimeOut(int timeout) {
    }

    public void setPriority(int priority) {
    }
}
