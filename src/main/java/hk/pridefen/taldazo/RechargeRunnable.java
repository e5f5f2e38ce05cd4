package hk.pridefen.taldazo;

import android.widget.Toast;

class RechargeRunnable implements Runnable {
	RechargeRunnable(TaldaZoService service, String remainMoney, String rechargeMoney) {
		this.service = service;
		this.remainMoney = remainMoney;
		this.rechargeMoney = rechargeMoney;
	}

	final TaldaZoService service;
	final String remainMoney;
	final String rechargeMoney;

	@Override
	public void run() {
		// The reward first, then the balance after it.
		Toast.makeText(service,
				service.getString(R.string.register_success_format, rechargeMoney, remainMoney),
				Toast.LENGTH_LONG).show();
	}
}
