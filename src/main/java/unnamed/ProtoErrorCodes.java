package unnamed;

/**
 * 错误码定义.
 */
public final class ProtoErrorCodes {

    /**
     * Protobuf enum {@code ErrorCode}
     * <pre>
     * 错误码
     * </pre>
     */
  public enum ErrorCode implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>RESERVED = 0;</code>
     * <pre>
     * 保留0
     * </pre>
     */
    RESERVED(0),
    /**
     * <code>NOT_FRIEND = 1;</code>
     * <pre>
     * 不是好友关系
     * </pre>
     */
    NOT_FRIEND(1),
    /**
     * <code>MSG_INVALID = 2;</code>
     * <pre>
     * 消息格式错误
     * </pre>
     */
    MSG_INVALID(2),
    /**
     * <code>SERVER_INTERNAL_ERROR = 3;</code>
     * <pre>
     * 服务器内部错误
     * </pre>
     */
    SERVER_INTERNAL_ERROR(3),
    /**
     * <code>RISK_USER = 4;</code>
     * <pre>
     * 风控用户
     * </pre>
     */
    RISK_USER(4),
    /**
     * <code>BLOCKING = 5;</code>
     * <pre>
     * 屏蔽
     * </pre>
     */
    BLOCKING(5),
    /**
     * <code>SENSITIVE = 6;</code>
     * <pre>
     * 敏感词
     * </pre>
     */
    SENSITIVE(6),
    /**
     * <code>NOT_SUPPORT_VERSION = 7;</code>
     * <pre>
     * 版本不支持
     * </pre>
     */
    NOT_SUPPORT_VERSION(7),
    /**
     * <code>COMMON_ERROR = 8;</code>
     * <pre>
     * 通用错误
     * </pre>
     */
    COMMON_ERROR(8),
    /**
     * <code>TIMEOUT = 9;</code>
     * <pre>
     * 超时
     * </pre>
     */
    TIMEOUT(9),
    /**
     * <code>CLIENT_SEND_FAILED = 10;</code>
     * <pre>
     * 请求发送失败
     * </pre>
     */
    CLIENT_SEND_FAILED(10),
    /**
     * forNumber never returns this constant, and getNumber on it gives -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * Returns the number given to the constructor, for example 9 for TIMEOUT.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * Unknown numbers, -1 included, give null rather than UNRECOGNIZED. A new code needs both a
     * constant and a case here.
     */
    public static ErrorCode forNumber(int value) {
      switch (value) {
        case 0: return RESERVED;
        case 1: return NOT_FRIEND;
        case 2: return MSG_INVALID;
        case 3: return SERVER_INTERNAL_ERROR;
        case 4: return RISK_USER;
        case 5: return BLOCKING;
        case 6: return SENSITIVE;
        case 7: return NOT_SUPPORT_VERSION;
        case 8: return COMMON_ERROR;
        case 9: return TIMEOUT;
        case 10: return CLIENT_SEND_FAILED;
        default: return null;
      }
    }

    private static final com.google.protobuf.Internal.EnumLiteMap<
        ErrorCode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ErrorCode>() {
            // Delegates to forNumber, so unknown numbers map to null here as well.
            public ErrorCode findValueByNumber(int number) {
              return ErrorCode.forNumber(number);
            }
          };


    private final int value;

    private ErrorCode(int value) {
      this.value = value;
    }
  }


}
