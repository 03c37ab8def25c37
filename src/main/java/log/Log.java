package log;

/**
 * 차트 모듈의 오류 로그 (표준 오류로 쓴다)
 */
public class Log
{
    private Log() {}

    public static final void error(String message)
    {
        System.err.println("[ERROR] " + message);
    }
}
