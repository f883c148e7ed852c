/*
 * Wraps calls to the "UserServer" endpoints FindFriend, FindNear, AddFriend, removeFriend and
 * FindUser, building each JSON body and sending it through RestService with the stored Context.
 * User lookups come back as FindUserResponse and pass through parseToEaseUserResponse, which
 * copies each UssUser's id, nickname, phone and employee id into an EaseUser. Lookups by id first
 * turn the id list into a JSON array string with parseListToJsonStrOfUsers. The single shared
 * instance comes from getInstance, which sets the context that every request method relies on.
 */
package com.dortalio.webservice;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.response.EaseUserResponse;
import com.dortalio.response.FindUserResponse;
import com.dortalio.uss.pojo.UssUser;
import com.dortalio.uss.request.FindByIdRequest;
import com.dortalio.uss.response.BaseResponse;
import com.dortalio.uss.util.RestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EasemobService {
	public Context context;
	private static String USER_SERVER = "UserServer";
	public static EasemobService easemobService;
	
	/**
	 * Creates the shared instance on the first call only; later calls return it unchanged and
	 * ignore the context they pass, so the first caller's context serves every request.
	 */
	public static EasemobService getInstance(Context context){
		if(easemobService==null){
			easemobService = new EasemobService();
			easemobService.context=context;
		}
		return easemobService;
	}
	
	/**
	 * 获取好友列表
	 * @param loginId 用户登录id
	 * @return 用户好友列表
	 */
	public EaseUserResponse getFriendsByUserID(String loginId){
		EaseUserResponse response = new EaseUserResponse();
		// A null or blank id skips the request and returns the empty response made above, while a
		// failure during the call returns null, so callers must handle both outcomes.
		if(loginId != null && loginId.trim().length() > 0){
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Id", loginId);
				response = parseToEaseUserResponse(RestService.with(context , USER_SERVER, "FindFriend").getResponse(jsonObject, FindUserResponse.class));
			} catch (Exception e) {
				return null;
			}
		}
		return response;
	}
	
	/**
	 * 获取周边用户列表
	 * @param SearchText 查找条件(昵称或手机号)
	 * @return 周边用户列表
	 */
	public EaseUserResponse getNearsByNameOrPhone(String SearchText){
		EaseUserResponse response = new EaseUserResponse();
		// Same outcomes as the friend lookup: blank search text gives the empty response, an
		// exception gives null.
		if(SearchText != null && SearchText.trim().length() > 0){
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("SearchText", SearchText);
				response = parseToEaseUserResponse(RestService.with(context , USER_SERVER, "FindNear").getResponse(jsonObject, FindUserResponse.class));
			} catch (Exception e) {
				return null;
			}
		}
		return response;
	}
	
	/**
	 * 添加好友
	 * @param fromId 用户登录id
	 * @param toId 目标用户id
	 * @return 返回添加结果
	 */
	public BaseResponse addFriend(String fromId , String toId){
		BaseResponse response = new BaseResponse();
		// Both ids must be non-blank; otherwise no request is sent and status -1 with an
		// explanatory message comes back, the same status a failed call gets.
		if(fromId != null && fromId.trim().length() > 0 && toId != null && toId.trim().length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("FromId", fromId);
				jsonObject.put("ToId", toId);
				response = RestService.with(context , USER_SERVER, "AddFriend").getResponse(jsonObject,BaseResponse.class);
			} catch (Exception e) {
				response.setStatus(-1);
				response.setMsg("添加失败");
			}
		}else {
			response.setStatus(-1);
			response.setMsg("添加失败，提取用户信息失败");
		}
		return response;
	}
	
	/**
	 * 删除好友
	 * @param friendID 目标用户id
	 */
	public boolean removeFriend(String friendID){
		boolean isDelete = false;
		try {
			FindByIdRequest request = new FindByIdRequest();
			request.setId(friendID);
			request.setServerName(USER_SERVER);
			request.setMethodName("removeFriend");
			// The request object carries the target id plus the server and method name used for
			// routing, and is also sent as the body; only status 1 counts as deleted, while any
			// other status, a null response or an exception yields false.
			if(RestService.with(context, request).getResponse(request,BaseResponse.class).getStatus() == 1){
				isDelete = true;
			}
		} catch (Exception e) {
			isDelete = false;
		}
		return isDelete;
	}
	
	/**
	 * 批量获取用户列表
	 * @param idList 查询用户Id列表
	 */
	public EaseUserResponse getUsersByIDs(List<String> idList){
		EaseUserResponse response = new EaseUserResponse();
		if(idList != null && idList.size() > 0){
			// Unlike the other lookups this call has no try/catch, so exceptions from the request
			// reach the caller; a null or empty list returns the empty response without any
			// request.
			response = parseToEaseUserResponse(RestService.with(context, USER_SERVER, "FindUser").getResponse(parseListToJsonStrOfUsers(idList), FindUserResponse.class));
		}
		return response;
	}
	
	/**
	 * 通过用户id获取用户信息
	 */
	public EaseUser getUserById(String id){
		EaseUserResponse response = null;
		try {
			List<String> list = new ArrayList<String>();
			list.add(id);
			response = parseToEaseUserResponse(RestService.with(context, USER_SERVER, "FindUser").getResponse(parseListToJsonStrOfUsers(list), FindUserResponse.class));
			// A user is returned only when exactly one comes back; zero or several matches, a null
			// response or an exception all give null.
			if(response != null && response.getResult().size() == 1){
				return response.getResult().get(0);
			}else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 将idlist转为json字符串
	 */
	private String parseListToJsonStrOfUsers(List<String> idList){
		// A null or empty list produces "[]".
		String result = "";
		if(idList != null && idList.size() > 0){
			for(String id : idList){
				// The separator goes before every id except the first, because result stays blank
				// only until the first element is added; ids a and b yield [{"Id" : "a"} ,{"Id" :
				// "b"}].
				if(result != null && result.trim().length() > 0){
					result += " ,";
				}
				// id is escaped so it cannot break out of the JSON string
				result += ("{\"Id\" : " + JSONObject.quote(String.valueOf(id)) + "}");
			}
		}
		return "[" + result + "]";
	}
	
	/**
	 * 将Response转为EaseResponse
	 */
	private EaseUserResponse parseToEaseUserResponse(FindUserResponse response){
		// Returns null when the server response or its result list is missing, and the public
		// lookups pass that null on; otherwise only the status and, per user, id, nick, tel and
		// employee id are copied.
		if(response != null && response.getResult() != null){
			EaseUserResponse easeUserResponse = new EaseUserResponse();
			easeUserResponse.setStatus(response.getStatus());
			List<EaseUser> list = new ArrayList<EaseUser>();
			for(UssUser user : response.getResult()){
				EaseUser easeUser = new EaseUser(user.getId());
				easeUser.setNickname(user.getNick());
				easeUser.setTel(user.getTel());
				easeUser.setEmployeeId(user.getEmployeeId());
				list.add(easeUser);
			}
			easeUserResponse.setResult(list);
			return easeUserResponse;
		}
		return null;
	}
}
