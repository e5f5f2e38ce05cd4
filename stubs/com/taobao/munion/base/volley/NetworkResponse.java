// Stands in for the Munion ad SDK's bundled Volley: a raw response (never received here).
package com.taobao.munion.base.volley;

public class NetworkResponse {
}
