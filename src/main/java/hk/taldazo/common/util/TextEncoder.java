package hk.taldazo.common.util;

public class TextEncoder extends EncodeUtil {
}
