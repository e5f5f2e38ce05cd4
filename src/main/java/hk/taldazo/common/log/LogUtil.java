package hk.taldazo.common.log;

public class LogUtil extends Logger {
}
