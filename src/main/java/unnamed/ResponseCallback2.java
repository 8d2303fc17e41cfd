package unnamed;

/**
 * 请求结果的回调接口
 */
public interface ResponseCallback2<Req, Resp> {

    /**
     * 回调
     * @param request 请求对象
     * @param response 响应对象
     */
    void onResult(boolean error, Req request, Resp response);
}
