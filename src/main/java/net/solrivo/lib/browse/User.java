package net.solrivo.lib.browse;

/**
 * 브라우저 하나: 액티비티 이름, 패키지 이름, 설치 시각.
 */
public class User {
	private String activity;
	private String name;
	private Long time;

	public User(String activity, String name, long time) {
		this.activity = activity;
		this.name = name;
		this.time = time;
	}

	public String getActivity() {
		return activity;
	}

	public String getName() {
		return name;
	}

	public Long getTime() {
		return time;
	}
}
