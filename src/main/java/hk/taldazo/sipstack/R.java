package hk.taldazo.sipstack;

public final class R {

}
