/*
 * Starts the app with the shop server running and waits until the home screen has its store code
 * and three filled lists. It then prints the visible home-screen text and, after tapping the
 * bottom-bar "我的" item and drawing frames, the side menu's text.
 */
package com.fenretix.global;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenretix.global.activity.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * 启动：mvn -q test -Dtest=Launch。在本进程里启动商城服务替身，像Android一样打开启动界面，
 * 等首页的请求都答复后，按屏幕上的先后打印首页和侧边菜单上看得见的文字。
 */
@Config(qualifiers = "w360dp-h2000dp") // 屏幕够高，整个首页一屏看完
public class Launch extends ShopTest {

    @Test
    public void start() {
        MainFragmentActivity activity = TestSupport.startApp();
        // Runs the main looper until the store code is S001 and the category, baokuan and pinpai
        // lists each have rows; it fails after TestSupport's timeout.
        TestSupport.idleUntil(() -> "S001".equals(ZhaiGlobalApplication.getInstance().getStore_code())
                && TestSupport.rows(activity.findViewById(R.id.parentClassList)) > 0
                && TestSupport.rows(activity.findViewById(R.id.goods_baokuan_listview)) > 0
                && TestSupport.rows(activity.findViewById(R.id.pinpai_listview)) > 0);
        print("首页", activity.findViewById(R.id.fragment_contain2));
        activity.findViewById(R.id.bottom_wode_layout).performClick();
        TestSupport.frames(activity); // Robolectric 不画帧，画几帧让菜单滑出来
        print("点“我的”：侧边菜单", activity.findViewById(R.id.fragment_contain1));
    }

    /** 屏幕上看得见的文字，自上而下；同一行的并排（倒计时一字一格的数字连写），只有一张图的列表项写作[图片]。 */
    private static void print(String title, View root) {
        StringBuilder out = new StringBuilder("==== " + title + " ====");
        // last holds the centre Y and the length of the previous printed text. MIN_VALUE forces
        // the first text onto a new line.
        collect(root, out, new int[] { Integer.MIN_VALUE, 0 });
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out, int[] last) {
        Rect rect = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            // Centres less than 12 px apart count as one line. Single characters at y 300 and 305
            // join with no gap, while longer texts are joined with two spaces.
            boolean sameLine = Math.abs(rect.centerY() - last[0]) < 12;
            out.append(!sameLine ? "\n" : text.length() == 1 && last[1] == 1 ? "" : "  ").append(text);
            last[0] = rect.centerY();
            last[1] = text.length();
        } else if (view.getParent() instanceof AdapterView && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 1)) {
            out.append("\n[图片]");
            last[0] = Integer.MIN_VALUE;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out, last);
        }
    }
}
