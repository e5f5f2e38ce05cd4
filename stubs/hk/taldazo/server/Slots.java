// The stand-in server: the bet slot machine's side of the HTTP API: the bet data (vote_send_sms) and a spin
// (now_net_desc) that takes the stake off the account's points or coins, draws three symbols and pays out.
package hk.taldazo.server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Slots {
	/** the stakes on offer; the last spin's drawn symbols (1-based) */
	public static volatile String[] stakes = {"1", "5", "10"};
	public static volatile int[] lastAwards;

	static {
		Server.endpoints.put("vote_send_sms", r -> {
			Server.Account a = Server.accounts.get(r.optString("telnumber"));
			return a == null ? Server.fail("unknown user") : Server.ok().put("telnumber", a.number)
					.put("pointlist", new JSONArray(stakes)).put("subtitle", "Three alike pay 10 times the stake, two alike twice")
					.put("balance", "" + a.point).put("balance2", a.coin);
		});
		Server.endpoints.put("now_net_desc", Slots::spin);
	}

	private Slots() {
	}

	static java.io.Closeable start() {
		return () -> lastAwards = null;
	}

	/** Three alike: code 1, ten times the stake; two alike: code 2, twice; none: code 5, nothing. */
	private static JSONObject spin(JSONObject r) throws Exception {
		Server.Account a = Server.accounts.get(r.optString("telnumber"));
		int stake = r.optInt("betpoint", -1), n = 0;
		boolean coin = "coin".equals(r.optString("bettype"));
		for (JSONObject o : Coupons.ads)
			if (o.optInt("myindex") == 2)
				n++;
		if (a == null || stake <= 0)
			return Server.fail("bad bet");
		int[] w = new int[3];
		synchronized (a) {
			if (stake > (coin ? a.coin : a.point))
				return Server.fail("Your balance is too low for this bet");
			for (int i = 0; i < 3; i++)
				w[i] = 1 + Server.random.nextInt(Math.max(n, 2));
			int code = w[0] == w[1] && w[1] == w[2] ? 1 : w[0] == w[1] || w[1] == w[2] || w[0] == w[2] ? 2 : 5;
			int win = code == 1 ? stake * 10 : code == 2 ? stake * 2 : 0;
			if (coin)
				a.coin += win - stake;
			else
				a.point += win - stake;
			lastAwards = w;
			return Server.ok().put("telnumber", a.number).put("awards", w[0] + "," + w[1] + "," + w[2])
					.put("balance", "" + a.point).put("balance2", a.coin).put("flag", "0").put("rewardpoint", "" + win)
					.put("text", win > 0 ? "You won " + win : "No luck this time").put("awardsname", "" + code)
					.put("weibocontext", win > 0 ? "I won " + win + " on the slot machine" : "");
		}
	}
}
