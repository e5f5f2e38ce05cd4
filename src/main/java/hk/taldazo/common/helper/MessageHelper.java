package hk.taldazo.common.helper;

public class MessageHelper extends hk.taldazo.common.util.MessageHelper {
}
