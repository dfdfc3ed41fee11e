/*
 * Declares a JCommonService subclass that adds no behavior of its own.
 */
package uni.star.simple.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
