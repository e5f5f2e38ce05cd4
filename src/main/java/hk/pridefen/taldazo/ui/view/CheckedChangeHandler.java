package hk.pridefen.taldazo.ui.view;

public interface CheckedChangeHandler {

    void onCheckedChanged(ToggleImageButton button, boolean checked);
}
