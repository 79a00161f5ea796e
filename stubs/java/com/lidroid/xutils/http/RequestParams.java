// Stand-in for xUtils' RequestParams: the app only creates one and sends nothing through it.
package com.lidroid.xutils.http;

public class RequestParams {
}
