package unnamed;

import java.util.HashMap;

public class RequestOptions {

    // 请求的URL
    public String url;
    // 超时时间
    public int timeout = 20000;
    public boolean enabled = false;
    // 具体 Header 信息
    public HashMap<String, String> headers;

}
