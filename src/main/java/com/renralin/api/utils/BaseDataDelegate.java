/*
 * Result callback for data requests; failure must be handled, while both success overloads default
 * to doing nothing.
 */
package com.renralin.api.utils;

import java.util.List;

public abstract class BaseDataDelegate {

	abstract public void onRecieveFailed(String err);

	public void onRecieveSuccess(ResponseData data){};

	public void onRecieveSuccess(List<ResponseData> datas){};
}
