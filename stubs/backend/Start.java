package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Endpoints of the stand-in for password change (the start's screens). */
class Start {
	/** The table of the users that login.php checks (see stubs/data.txt). */
	static final String USERS = "user";

	static void register(Backend b) {
		// the stored password of the user, for the app to compare with the old one typed
		b.on("passwordcheck", form -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> user : b.where(USERS, "USER_NAME", form.get("user_name"))) {
				rows.add(Backend.row("PASSWORD", user.get("PASSWORD")));
			}
			return Backend.list(rows);
		});
		// stores the new password when the old one matches
		b.on("updatepassword", form -> {
			List<Map<String, String>> users = b.where(USERS, "USER_NAME", form.get("user_name"), "PASSWORD", form.get("oldpassword"));
			String newpassword = form.get("newpassword");
			if (users.isEmpty() || newpassword == null || newpassword.isEmpty()) {
				return "error";
			}
			for (Map<String, String> user : users) {
				user.put("PASSWORD", newpassword);
			}
			return "sukses";
		});
	}
}
