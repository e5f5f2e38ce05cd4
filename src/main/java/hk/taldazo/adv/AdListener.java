package hk.taldazo.adv;

public interface AdListener {
}
