/*
 * Reads key/value parameters from the packaged UCGameConfig.ini asset. Each line passes through
 * Base64Codec.decode and then PasswordCipher.decrypt, and is split at its first "=". getPackParam
 * loads the whole file into a static cache on its first call and answers later lookups from that
 * cache; getChannelId uses it with a fallback default. getPackParamsWithKeyPrefix rereads the
 * asset on every call. The MD5 methods hash the asset and either compare that hash with, or store
 * it as, the value kept by SdkPreferences.
 */
package cn.uc.gamesdk.config;

import android.content.Context;

import cn.uc.gamesdk.core.AppContextHolder;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.util.crypto.Base64Codec;
import cn.uc.gamesdk.util.crypto.PasswordCipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PackParamReader {
	private static final String logTag = "PackParamIni";
	private static String packIniFileName = "UCGameConfig.ini";
	/**
	 * Created before the file is read and never cleared, so a failed or partial read stays cached
	 * and is not retried, and later calls never see a changed asset.
	 */
	private static HashMap<String, String> packParamCache = null;
	
	/**
	 * getPackParam returns "" for an absent key, so the length check alone decides when the "JY_2"
	 * default is used.
	 */
	public static String getChannelId(Context ctx){
		String channelId = "JY_2";
		String channelIdString = getPackParam(ctx, "channelId");
		if(null != channelIdString && channelIdString.length()>0){
			channelId = channelIdString;
		}
		return channelId;
	}
	
	/**
	 * The asset is opened through the ctx given on the first call only; once the cache exists, ctx
	 * is ignored. An absent key and an empty value both yield "".
	 */
	private static String getPackParam(Context ctx,String key){
		if(null == packParamCache){
			//开始初始化
			packParamCache = new HashMap<String, String>();
			//读取本地的打包配置文件
			try (InputStream stream = ctx.getAssets().open(packIniFileName)) {
				InputStreamReader reader = new InputStreamReader(stream);
				BufferedReader buffReader = new BufferedReader(reader,1024);
				String line = "";
				//读取打包文件不为null则执行读取
				while((line = buffReader.readLine()) != null){
					//对读取的内容进行base64解码
					String decodeLine = PasswordCipher.decrypt(Base64Codec.decode(line));
					//每一行的配置项通过“=”号分割，分割后长度应为2
					String[] keyValue = decodeLine.split("=", 2);
					// The split limit of 2 keeps later "=" in the value, so "a=b=c" gives key "a"
					// and value "b=c". A line with no "=" gives length 1 and is skipped. For a
					// repeated key, the first line wins.
					if(2 == keyValue.length && !packParamCache.containsKey(keyValue[0])){
						//分割后长度为2才可放入HashMap中
						packParamCache.put(keyValue[0], keyValue[1]);
					}
				}
			} catch (IOException e) {
				Logger.error(logTag, "getPackParam","解析打包渠道参数信息错误");
			}catch(Exception e){
				// Any other exception, for example from decoding a line, ends the loop there, and
				// the entries read so far stay in the cache.
				Logger.errorWithReason(logTag, "getPackParam","parse json or int problem","解析打包渠道参数信息错误");
			}
			
		}
		//返回需要取得的参数值
		return (null != packParamCache.get(key) ? packParamCache.get(key) : "");
	}
	/**
	 * 返回keyPrefix开头的参数
	 * @param keyPrefix 前缀
	 */
	public static HashMap<String,String> getPackParamsWithKeyPrefix(String keyPrefix){
		// Built fresh on each call from the context held by AppContextHolder, not from a
		// caller-supplied context, and not shared with packParamCache.
		HashMap<String,String> packParamsHashMapWithKeyPrefix = new HashMap<String,String>();
		//读取本地的打包配置文件
		try (InputStream stream = AppContextHolder.getContext().getAssets().open(packIniFileName)) {
			InputStreamReader reader = new InputStreamReader(stream);
			BufferedReader buffReader = new BufferedReader(reader,1024);
			String line = "";
			//读取打包文件不为null则执行读取
			while((line = buffReader.readLine()) != null){
				//对读取的内容进行base64解码
				String decodeLine = PasswordCipher.decrypt(Base64Codec.decode(line));
				//每一行的配置项通过“=”号分割，分割后长度应为2
				String[] keyValue = decodeLine.split("=", 2);
				if(2 == keyValue.length){
					//分割后长度为2才可放入HashMap中
					if(!packParamsHashMapWithKeyPrefix.containsKey(keyValue[0]) && keyValue[0].startsWith(keyPrefix)){
						packParamsHashMapWithKeyPrefix.put(keyValue[0], keyValue[1]);
					}
					else if(packParamsHashMapWithKeyPrefix.containsKey(keyValue[0])){
						Logger.error(logTag, "getPackParamsWithKeyPrefix", "打包渠道参数存在相同的参数");
					}else{
						Logger.debug(logTag, "getPackParamsWithKeyPrefix", "打包渠道参数不存在扩展参数");
					}
				}
			}
		} catch (IOException e) {
			Logger.error(logTag, "getPackParamsWithKeyPrefix","解析打包渠道参数信息错误：找不到文件");
		}catch(Exception e){
			Logger.errorWithReason(logTag, "getPackParamsWithKeyPrefix","parse json or int problem","解析打包渠道参数信息错误：其他错误");
		}
		// Empty when the asset is missing or its first line fails to decode.
		return packParamsHashMapWithKeyPrefix;
	}
	/**
	 * 更新内部保存的打包配置文件的MD5值
	 */
	public static void updatePackfileMd5() {
		InputStream stream = null;
		String newPackfileMd5 = null;
		try {
			stream = AppContextHolder.getContext().getAssets().open(packIniFileName);
			newPackfileMd5 = PasswordCipher.getMd5(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The stored hash changes only when the asset could be hashed, so a read failure keeps the
		// previous value.
		if (null != newPackfileMd5)
			SdkPreferences.setPackfileMd5(newPackfileMd5);
	}

	/**
	 * 检查是否存在打包配置文件更新
	 * 
	 * @param ctx 上下文
	 * @return true：有更新，false：无更新
	 */
	public static boolean hasPackfileUpdate(Context ctx) {
		boolean isUpdate = false;
		InputStream stream = null;
		String newPackfileMd5 = null;
		String localPackfileMd5 = null;
		try {
			stream = ctx.getAssets().open(packIniFileName);
			newPackfileMd5 = PasswordCipher.getMd5(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		localPackfileMd5 = SdkPreferences.getPackfileMd5();
		// 比较
		if (null != localPackfileMd5 && localPackfileMd5.equals(newPackfileMd5)) {
			isUpdate = false;
		} else {
			isUpdate = true;
		}
		return isUpdate;
	}
}
