package hk.taldazo.common.ui;

public class MessageHelper extends hk.taldazo.common.util.MessageHelper {
}
