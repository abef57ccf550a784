package cn.uc.gamesdk;

/**
 * 游戏帐户登录接口，由游戏传入
 */
public interface IGameUserLogin {
}
