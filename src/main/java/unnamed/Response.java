/*
 * Base result for every request, keeping the error code and message and a link back to the
 * request; the user id is copied from the request at construction, or 0 when no request is given.
 */
package unnamed;

public abstract class Response<Req extends Request> {

    public final int errorCode;// 0表示成功；其他表示失败
    public final String errorMsg;// 对错误的描述
    public final long userId;// 登录用户的ID
    public final Req request; // 请求

    public Response(int errorCode, String errorMsg, Req req) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.userId = req == null ? 0 : req.userId;
        this.request = req;
    }

    @Override
    public String toString() {
        return "IMResp{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", myselfId=" + userId +
                ", req=" + request +
                '}';
    }
}
