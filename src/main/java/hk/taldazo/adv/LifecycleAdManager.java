package hk.taldazo.adv;

public interface LifecycleAdManager extends AdManager {
	void start();

	void stop();
}
