package hk.taldazo.common.util;

public class Base64Encoder extends EncodeUtil {
}
