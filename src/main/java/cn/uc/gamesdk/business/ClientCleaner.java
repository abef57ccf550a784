package cn.uc.gamesdk.business;

/**
 * 清除一次SDK界面访问所设置的数据
 */
public class ClientCleaner {

	public static void clean() {
	}
}
