package cn.melvirio.starsingleplay.activity;

/**
 * Profile fields handed over by a third-party login (only the gender is kept).
 */
public class UserInfo {
	public enum Gender {
		BOY, GIRL
	}

	private Gender userGender;

	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}
}
