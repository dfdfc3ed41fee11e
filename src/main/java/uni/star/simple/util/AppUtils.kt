/*
 * Gathers stateless Android helpers in a single object, covering unit conversion, text layout and
 * styling, clipboard access, app and market launching, APK installation and ad click routing.
 * Every function takes the Context, View or Window it acts on as a parameter, and the object keeps
 * no fields, so calls can be made in any order. The ad click path is the most involved:
 * handleAdvClick chooses an action from the link type, and native links go on to openNativePage.
 * That function builds an explicit Intent from a URL-like string and may first fetch the member
 * level over the network. isAppInstalled and fromHtml are reused by other helpers here.
 */
package uni.star.simple.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.alibaba.fastjson.JSON
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap

import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.IndexApvListBean
import uni.star.simple.net.bean.PackageBean
import uni.star.simple.net.bean.ToolsBean
import uni.star.simple.ui.activity.login.LoginActivity

/**
 * 工具类
 */

object AppUtils {


    /**
     * Writes the bitmap as a timestamp-named PNG into a folder under the external storage root,
     * then broadcasts a media-scanner request so gallery apps index the new file. The success
     * toast is shown only after the broadcast is sent.
     */
    private fun saveBitmapToGallery(context: Context, bitmap: Bitmap) {
        // 保存图片到外部存储目录
        val file = File(Environment.getExternalStorageDirectory(), "/Exampleapp/")
        // mkdirs also creates any missing parent folders, so the folder exists before the output
        // stream opens.
        if (!file.exists()) {
            file.mkdirs() // 创建目录
        }

        // 创建文件路径
        val fileName = "${System.currentTimeMillis()}.png" // 使用时间戳作为文件名
        val imageFile = File(file, fileName)

        try {
            val fos = FileOutputStream(imageFile)
            // PNG is lossless, so Android ignores the quality value of 80 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos) // 压缩图片
            fos.flush()
            fos.close()

            val uri =Uri.fromFile(imageFile)
            val intent =Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data =uri
            context.sendBroadcast(intent)

            ToastUtils.showCachedToast("保存成功")

        } catch (e: FileNotFoundException) {
        } catch (e: IOException) {
        }


    }

    //包名判断是否安装了某应用
    fun isAppInstalled(context:Context?, packageName:String):Boolean {
       // With a null context both safe calls yield null, the list stays empty and the function
       // returns false.
       val packageManager =context?.packageManager
       // Builds a full list of installed package names and then checks membership. The cost grows
       // with the number of installed packages.
       val packageInfo =packageManager?.getInstalledPackages(0)
        val packageList=ArrayList<String>()
        if(packageInfo!=null) {
            for (i in 0 until packageInfo.size) {
                val packName = packageInfo[i].packageName
               packageList.add(packName)
            }
        }
        return packageList.contains(packageName) //判断是否安装指定应用包名
    }

    fun openMarket(context:Context?,  appPkg:String) {
        try {
            // The market scheme lets whichever store app handles it open the details page for
            // appPkg. If no app handles it, the exception is caught and printed.
            val uri =Uri.parse("market://details?id=$appPkg")
            val intent =Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK allows this to be started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        } catch (e:Exception) {
            e.printStackTrace()
        }

    }

    fun openAppSettings(context:Context) {
        val intent =Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val builds =Build.VERSION.SDK_INT
        // On GINGERBREAD and newer, the system's application details screen is opened for this
        // package. FROYO and older fall back to the settings app's own details activity with the
        // package passed as an extra.
        if (builds >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action =Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data =Uri.fromParts("package", context.packageName,null)
        } else if (builds <= Build.VERSION_CODES.FROYO) {
            intent.action =Intent.ACTION_VIEW
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
        }

        // The intent is started on every path. The two branches only decide which action and
        // target it carries.
        context.startActivity(intent)
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun pxToDp(context: Context, pxValue: Float): Int {
        // Adding 0.5 before truncation rounds to the nearest value for non-negative input. For
        // example, 100px at density 3.0 gives 33.33 + 0.5 = 33.83, which becomes 33dp.
        val scale =context.resources.displayMetrics.density
        return (pxValue / scale +0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    fun pxToSp(context: Context, pxValue: Float): Int {
        // scaledDensity includes the user's font size setting, so the same px value can give
        // different sp values on the same screen.
        val fontScale =context.resources.displayMetrics.scaledDensity
        return (pxValue / fontScale +0.5f).toInt()
    }

    fun isPhoneNumber(phone:String):Boolean {
        // Accepts exactly 11 digits, where the first digit is 1 and the second is 3 to 9. For
        // example, 13812345678 matches, while 12812345678 and any string with extra characters do
        // not.
        val pattern =Regex("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}\$")
       return pattern.matches(phone)
    }

    fun setTextWithIcon(context:Context, tv:TextView, str:String?, @DrawableRes drawable:Int,
                        gravity:Int=0) {
        // The four-character placeholder exists only to carry the ImageSpan. The span covers
        // indices 0 to 4, so the whole word is drawn as the drawable instead of text.
        val spanStr =SpannableString("logo")
        val d =context.resources?.getDrawable(drawable)
        d?.setBounds(0,0, d.intrinsicWidth, d.intrinsicHeight)
        // The gravity value is passed to ImageSpan as its vertical alignment. The default of 0 is
        // ImageSpan's bottom alignment.
        val span =ImageSpan(d!!, gravity)
        spanStr.setSpan(span,0,4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Clearing first means repeated calls replace the content instead of appending a second
        // icon.
        tv.text =""
        tv.append(spanStr)
        tv.append(" $str")
    }

    /**
     * 文字折叠
     * @param textView
     * @param maxLine 展示最多展示几行
     * @param strNum 末尾折叠字符个数
     * @param str 末尾追加的字符串
     */
    fun collapseTextAfterLayout(textView: TextView, maxLine:Int=3, strNum:Int=6,
                                str:String="...<font color='#ffffff'> 查看全文></font>") {
        // Collapsing needs the laid-out line count, so the work is deferred to a global layout
        // callback instead of running right away.
        val viewTreeObserver = textView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 宽高有效时才处理
                if (textView.width <= 0||textView.height <= 0) {
                    // Returning here keeps the listener registered, so it runs again on the next
                    // layout pass that has a real size.
                    return
                }
                textView.visibility =View.VISIBLE
                val observer = viewTreeObserver
                if(observer.isAlive) {
                    // The listener is removed so that setting the shortened text below does not
                    // run the collapse again on the next layout.
                    textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                if (textView.lineCount > maxLine) {
                    // Takes the character offset at the end of the last allowed line and steps
                    // back strNum characters to make room for the suffix. For example, with
                    // maxLine 3 and line index 2 ending at offset 90, strNum 6 keeps the first 84
                    // characters.
                    val end = textView.layout.getLineEnd(maxLine-1) - strNum
                    val collapsedText = textView.text.toString().substring(0, end)
                    // The kept text and the suffix are both parsed as HTML, which lets the
                    // suffix's font tag color the read-more label.
                    textView.text =
                            fromHtml(
                                    "$collapsedText${str}")
                }
            }
        })
    }

    /**
     * Restyles three sort tabs so that the one at index select (1 to 3) is 16sp, bold and
     * underlined by the selected bottom drawable, while the others are 14sp and normal. Any other
     * select value leaves all three tabs unchanged.
     */
    fun updateTabStyles(context:Context,select:Int,sort_mode:Int,selectTab1:TextView,selectTab2:TextView,selectTab3:TextView) {
        if(select==1) {
            selectTab1.setTextColor(ContextCompat.getColor(context, R.color.color_140904))
            selectTab2.setTextColor(ContextCompat.getColor(context, R.color.color_37))
            selectTab3.setTextColor(ContextCompat.getColor(context, R.color.color_37))
            val trueDrawable=ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_cor5)
            val flaseDrawable=ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_false_cor5)
            selectTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null,trueDrawable)
            selectTab3.setCompoundDrawablesWithIntrinsicBounds(null, null, null,flaseDrawable)
            selectTab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            selectTab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            selectTab3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            selectTab1.paint.isFakeBoldText=true

            selectTab2.paint.isFakeBoldText=false
            selectTab3.paint.isFakeBoldText=false
            // Tab 2 also carries a right-side arrow. When tab 2 is not selected, it shows the
            // neutral icon.
            selectTab2.setCompoundDrawablesWithIntrinsicBounds(null, null,ContextCompat.getDrawable(context, R.mipmap.default_by),flaseDrawable)

        }
        if(select==2) {
            selectTab1.setTextColor(ContextCompat.getColor(context, R.color.color_37))
            selectTab2.setTextColor(ContextCompat.getColor(context, R.color.color_140904))
            selectTab3.setTextColor(ContextCompat.getColor(context, R.color.color_37))
            val trueDrawable=ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_cor5)
            val flaseDrawable=ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_false_cor5)
            selectTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null,flaseDrawable)
            selectTab3.setCompoundDrawablesWithIntrinsicBounds(null, null, null,flaseDrawable)
            selectTab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            selectTab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            selectTab3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            selectTab1.paint.isFakeBoldText=false
            selectTab2.paint.isFakeBoldText=true
            selectTab3.paint.isFakeBoldText=false
            // When tab 2 is selected, sort_mode 1 shows the high icon and any other value shows
            // the low icon.
            selectTab2.setCompoundDrawablesWithIntrinsicBounds(null, null,if(sort_mode==1) ContextCompat.getDrawable(context, R.mipmap.high2)
            else
                ContextCompat.getDrawable(context, R.mipmap.low2),trueDrawable)
        }
        if(select==3) {
            selectTab1.setTextColor(ContextCompat.getColor(context, R.color.color_37))
            selectTab2.setTextColor(ContextCompat.getColor(context, R.color.color_37))
            selectTab3.setTextColor(ContextCompat.getColor(context, R.color.color_140904))
            val trueDrawable=ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_cor5)
            val flaseDrawable=ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_false_cor5)
            selectTab3.setCompoundDrawablesWithIntrinsicBounds(null, null, null,trueDrawable)
            selectTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null,flaseDrawable)
            selectTab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            selectTab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            selectTab3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            selectTab1.paint.isFakeBoldText=false
            selectTab2.paint.isFakeBoldText=false
            selectTab3.paint.isFakeBoldText=true
            // Tab 2 is reset to the neutral arrow and the unselected underline, the same as in
            // case 1.
            selectTab2.setCompoundDrawablesWithIntrinsicBounds(null, null,ContextCompat.getDrawable(context, R.mipmap.default_by),flaseDrawable)
        }
    }
    //加粗
    fun setBoldTypeface(textView:TextView) {
        // Uses the default family's bold face, so any custom typeface set on the view is replaced.
        textView.typeface  = Typeface.defaultFromStyle(Typeface.BOLD)
    }
    //取消加粗
    fun setNormalTypeface(textView:TextView) {
        textView.typeface  = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    //启用输入框
    fun enableEditFocus(activity:Activity, editText:EditText) {
        // Both focus flags are needed for requestFocus to succeed on a touch device before the
        // keyboard is asked to show.
        editText.isFocusable =true
                editText.isFocusableInTouchMode =true
        editText.requestFocus()
        // The soft-input mode is set on the whole window, so it also affects other inputs in this
        // activity.
        activity.window.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    fun spToPx(context: Context, spValue: Float): Int {
        val fontScale =context.resources.displayMetrics.scaledDensity
        // Rounds to the nearest pixel for positive values. For example, 14sp at scaledDensity 3.0
        // gives 42.5, which becomes 42px.
        return (spValue * fontScale +0.5f).toInt()
    }

    //获取用户工具列表
    fun getToolList(level:  Int?): List<ToolsBean> {
        // Builds the tool grid in display order. A null level throws at the !! below.
        val list: MutableList<ToolsBean> =ArrayList()
        // Only levels above 3 get the team entry, and it is placed first.
        if (level!! > 3) {
            list.add(ToolsBean(R.mipmap.team, "我的团队"))
        }

        list.add(ToolsBean(R.mipmap.gongyingshangruzhu, "供应商入驻"))
        list.add(ToolsBean(R.mipmap.studio_is_in, "直播间入驻"))
        list.add(ToolsBean(R.mipmap.address, "收货地址"))
        list.add(ToolsBean(R.mipmap.service, "联系客服"))
        list.add(ToolsBean(R.mipmap.about_us, "关于我们"))
        list.add(ToolsBean(R.mipmap.opinion, "意见反馈"))
        // Levels of 3 and above get one extra entry before the last three. This gives 9 entries
        // for level 2, 10 for level 3 and 11 for level 4.
        if (level >= 3) {
            list.add(ToolsBean(R.mipmap.xingxuan_ruzhu_tool_ico, "星选入驻"))
        }
        list.add(ToolsBean(R.mipmap.xingshi_tool_ico, "星播星视"))
        list.add(ToolsBean(R.mipmap.xingxuan_ruzhu_tool_ico, "星播星选"))
        list.add(ToolsBean(R.mipmap.wdebaopin, "我的爆品"))
        return list
    }


    /**
     * Returns the view's text with hard line breaks inserted wherever a line would be wider than
     * the view's content area, measured with the view's own Paint. The view must already be laid
     * out, or the width is zero or negative.
     */
    fun wrapTextToWidth(tv:TextView):String {
        val text = tv.text.toString()
        val paint = tv.paint
        val viewWidth = (tv.width - tv.paddingLeft - tv.paddingRight).toFloat()
        // Existing newlines are kept as paragraph breaks, and carriage returns are dropped so they
        // are not measured.
        val oriTexts: List<String> =text.replace("\r", "").split("\n")
        val wrappedText = StringBuilder()

        for (oriText in oriTexts) {
            if (paint.measureText(oriText) <= viewWidth) {
                // 宽度足够
                wrappedText.append(oriText)
            } else {
                // 开始截取
                var sum = 0f
                var i = 0
                while (i != oriText.length) {
                    val c = oriText[i]
                    val charWidth = paint.measureText(c.toString())
                    sum += charWidth

                    // The sum == charWidth test forces at least one character onto each line, even
                    // when that character alone is wider than the view. Without it, such a
                    // character would cause endless breaking.
                    if (sum <= viewWidth || sum == charWidth) {
                        wrappedText.append(c)
                    } else {
                        // 截取
                        wrappedText.append("\n")
                        // Decrementing i here cancels the increment below, so the character that
                        // overflowed is measured again as the first character of the new line.
                        i--
                        sum = 0f
                    }
                    i++
                }
            }
            // A newline follows every paragraph, including the last one, so the trailing one is
            // trimmed below.
            wrappedText.append("\n")
        }
        // 去除末尾换行符
        if (!text.endsWith("\n")) {
            // The trailing newline is removed only when the input did not end with one, which
            // keeps the input's ending.
            wrappedText.deleteCharAt(wrappedText.length - 1)
        }
        val result = wrappedText.toString()

        return result
    }

    /**
     * Keeps the first 3 and the characters at indices 7 to 10, and hides indices 3 to 6. For
     * example, 13812345678 becomes 138****5678. Input of 10 characters or fewer gives an empty
     * string, and so does null, because the !! throws into the catch.
     */
    fun maskPhoneNumber(phoneNumber:String?):String {
        return try {
            val result =StringBuffer()
            if (phoneNumber!!.length >10) {
                var newStr =phoneNumber.substring(0, 3)
                result.append(newStr)
                newStr =phoneNumber.substring(3, 7)
                // Replacing the whole four-character slice with itself as the pattern always
                // yields exactly four asterisks.
                result.append(newStr.replace(newStr,"****"))
                newStr =phoneNumber.substring(7, 11)
                result.append(newStr)
            }
             result.toString()
        } catch (e:Exception) {
            ""
        }
    }

    fun createDecimalSpan(value:String?):SpannableString {
        // A null value throws at the !!, which is not caught here.
        val text =SpannableString(value!!)
        if (value.contains(".")) {
            // Shrinks everything from the first dot onward to 60 percent. For example, 12.50 shows
            // .50 smaller than 12, and text without a dot is returned unstyled.
            text.setSpan(
                    RelativeSizeSpan(0.6f),
                    value.indexOf("."),
                    value.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return text
    }

    fun adjustAlpha(color:Int, fraction:Float):Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Only alpha is scaled, and toInt truncates. For example, alpha 255 with a fraction of 0.5
        // gives 127.5, which becomes 127, while the RGB channels stay the same.
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }


    /**
     * 清空剪切板
     */
    fun clearClipboard(context: Context) {
        // The cast to ClipboardManager happens outside the try, so only failures after it are
        // caught.
        val clipboard =context.getSystemService(Context.CLIPBOARD_SERVICE)
        val clip =clipboard as ClipboardManager
        try {
            // If there is no current clip, the !! throws and the catch prints the trace, leaving
            // the clipboard untouched.
            val clipData =clip.primaryClip!!
            clip.setPrimaryClip(clipData)
            clip.text =null
        } catch (e:Exception) {
            e.printStackTrace()
        }

    }

    fun copyToClipboard(context: Context, data:String) {
        // The nullable cast lets a missing service skip the copy without throwing. The clip is
        // saved with a null label.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText(null, data)
        clipboard?.setPrimaryClip(clip)
    }

    /**
     * Rounds to the nearest pixel for positive values. For example, 10dp at density 2.75 gives
     * 28.0, which becomes 28px.
     */
    fun dpToPx(context:Context, dpValue:Float):Int {
        val density =context.resources.displayMetrics.density
        return (dpValue * density +0.5f).toInt()
    }

    /**
     * Same rounding as dpToPx, but if reading the resources throws, it returns the dp value
     * truncated, which is the same as density 1.
     */
    fun dpToPxSafe(context:Context, dp:Float):Int {
        return try {
            (dp * context.resources.displayMetrics.density +0.5f).toInt()
        } catch (e:Exception) {
            dp.toInt()
        }

    }

    /**
     * Uses the system Resources, so it needs no Context and always reflects the device's density.
     */
    fun dpToPxSystem(dp: Int): Int {
        val resources = Resources.getSystem()
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }



    /**
     * On N and newer, LEGACY mode is passed explicitly. Older versions use the single-argument
     * overload, which is deprecated on newer platforms.
     */
    fun fromHtml(source:String?):Spanned {
        return if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N)Html.fromHtml(source,
                Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(source)
    }

    /**
     * Routes an ad click by advLinkType, and most types read their target from andriodUrl. A null
     * item or an unlisted type does nothing, because the when has no else branch.
     */
    fun handleAdvClick(context:Context, item:IndexApvListBean?) {
       when(item?.advLinkType) { // 1 个人中心 2 以内webview打开 3 积分商城 4 微信小程序 5 打开第三方 6 抖音原唱app打开
           1->{
               // Type 1 requires a logged-in user. Otherwise the login screen opens and no target
               // is launched.
               if(!LoginManager.isLoggedIn()) {
                   context.startActivity(Intent(context, LoginActivity::class.java))
                   return
               }
               val url= item!!.andriodUrl!!
               // Any URL containing http anywhere opens in the in-app WebActivity. Every other
               // value is treated as a native page link.
               if(url.indexOf("http")!=-1) {
                   try {
                       val intent =Intent(context, WebActivity::class.java)
                       intent.putExtra("title", item.advTitle)
                       intent.putExtra("url", item.andriodUrl)
                       context.startActivity(intent)
                   } catch (e:Exception) {
                       e.printStackTrace()
                   }

               }else {
                   openNativePage(context,url)
               }
           }
           2->{ try {
               val intent = Intent(context, WebActivity::class.java)
               intent.putExtra("title", item!!.advTitle)
               intent.putExtra("url", item.andriodUrl)
               context.startActivity(intent)
           }catch (e: Exception) {
               e.printStackTrace()
           } }
           3->{
               try {
                   // The value 2 posts the integral event with no payload. Any other value is
                   // parsed as an Int and posted as the home tab change. A non-numeric value
                   // throws NumberFormatException, which is caught and printed.
                   if (item !!. andriodUrl =="2") {
                       LiveEventBus.get<Any>("bus_key_intent_integral").post(null)
                   }else  {
                       LiveEventBus.get<Any>("bus_key_home_change")
                               .post(item.andriodUrl!! .toInt())
                   }
               }catch (e: Exception) {
                   e.printStackTrace()
               }
           }
           4->{
               try {
                   // The two known titles are tracked as events before the launch. Other titles
                   // launch without tracking.
                   if(item!!.advTitle=="每日优选") {
                       AnalyticsTracker.trackEvent(context, "um_key_click_mryx")
                   }else if(item.advTitle=="自营商城") {
                       AnalyticsTracker.trackEvent(context, "um_key_click_zysc")
                   }
                   val iwxapi =
                           WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                   val req =WXLaunchMiniProgram.Req()
                   // For type 4, andriodUrl holds the mini program's original id. The optional
                   // advAppletUrl picks a page inside the mini program.
                   req.userName=item.andriodUrl // 填小程序原始id
                   if(!TextUtils.isEmpty(item.advAppletUrl)) {
                       req.path =item.advAppletUrl //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                   }
                   // Always targets the release build of the mini program.
                   req.miniprogramType =WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                   iwxapi.sendReq(req)
               } catch (e:Exception) {
                   e.printStackTrace()
               }

           }
           5->{
               // Type 5 needs a non-empty andriodUrl. It must be a JSON object that parses into a
               // PackageBean with a package name and a download URL.
               if(item!!.andriodUrl==null||item.andriodUrl?.length==0)return
               var bean:PackageBean
               try {
                   bean= JSON.parseObject(item.andriodUrl, PackageBean:: class. java)
                   // An installed app is launched through its launch intent. Otherwise the
                   // download URL is opened with ACTION_VIEW.
                   if(isAppInstalled(context, bean.package_name!!)) {
                       context.startActivity(context.packageManager.
                       getLaunchIntentForPackage(bean.package_name!!))
                   }else {
                       ToastUtils.showCachedToast("未安装该APP")
                       val intent = Intent()
                       intent.action = Intent.ACTION_VIEW
                       intent.data = Uri.parse(bean.download_url!!)
                       context.startActivity(intent)
                   }
               }catch (e: Exception) {
                   // Parse errors and launch errors both show the not-installed message.
                   ToastUtils.showCachedToast("未安装该APP")
                   e.printStackTrace()
               }
           }
           6->{
               if(item!!.andriodUrl==null||item.andriodUrl?.length==0)return
               // Type 6 first asks the server to convert andriodUrl into a deep link. The launch
               // only happens in the async callback, after this function has returned.
               apiService().getActivityShareConvert(item.andriodUrl?:"").subscribeCallback(context, onNext = { result->
                   try {
                       if(result.data!=null) {
                           if (result.data?.deepLink!!.isNotEmpty()) {
                               // The deep link is opened only when the target package is
                               // installed. If the returned link is empty, nothing happens.
                               if (!isAppInstalled(context, "com.ss.android.ugc.aweme")) {
                                   ToastUtils.showCachedToast("未安装抖音APP")
                               } else {
                                   val intent = Intent()
                                   intent.data = Uri.parse(result.data?.deepLink ?: "")
                                   intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                   context.startActivity(intent)
                               }
                           }
                       }
                   }catch (e: Exception) {
                       e.printStackTrace()
                   }
               })
           }

       }
    }

    fun setGrayscale(window: Window) {
        val decorView=window.decorView
        val paint=Paint()
        val colorMatrix=ColorMatrix()
        // A saturation of 0 maps every color to its gray value.
        colorMatrix.setSaturation(0f)

        paint.setColorFilter(ColorMatrixColorFilter(colorMatrix))
        // Applying the filter through a hardware layer on the decor view renders the whole window,
        // including child views, in grayscale.
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    fun flashView(view:View) {
        view.alpha=0.5f
        // Restores full opacity after 800 ms. If this is called again before then, the earlier
        // delayed restore still runs on its own schedule.
        view.postDelayed({view.alpha=1f},800)
    }

    fun getClipboardText(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Returns an empty string unless the primary clip is plain text with a non-empty first
        // item. Other MIME types, such as HTML, are ignored.
        if (!clipboard.hasPrimaryClip()) {
            return ""
        }
        val description = clipboard.primaryClipDescription!!
        if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            val clip = clipboard.primaryClip!!
            // Only the first item is read, and any further items in the clip are ignored.
            val text = clip.getItemAt(0).text
            if (text != null && !TextUtils.isEmpty(text.toString())) {
                // 获取到剪贴板的内容
                val clipboardText = text.toString()
                println("粘贴板内容" + clipboardText)
                return clipboardText
            }
        }
        return ""
    }


    fun getDisplayMetrics(context: Context): DisplayMetrics {
        return context.resources.displayMetrics
    }

    //获取屏幕高度
    fun getScreenHeight(context: Context):Int {
        // heightPixels is the resource display height. Depending on the platform and window setup,
        // this can leave out system bars.
        val dm =getDisplayMetrics(context)
        return dm.heightPixels
    }
    //获取屏幕宽度
    fun getScreenWidth(context:Context):Int {
        val dm =getDisplayMetrics(context)
       return dm.widthPixels
    }

    fun setEmptyView(context: Context, emptyTv: TextView, icon: Int, content: Int) {
        // The icon is drawn above the text. Both icon and content are resource ids.
        emptyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(context, icon), null, null)
        emptyTv.text = context.getString(content)
    }

    fun getUrlLastSegment(url: String): String {
        // Returns everything after the last slash. Without a slash, lastIndexOf returns -1, so the
        // whole string comes back. For example, a/b/c.png gives c.png.
        return url.substring(url.lastIndexOf('/') + 1)
    }

    // 打开授权页
    fun openUserAuth(context: Context?, userId:String) {
        val intent = Intent()
        // Opens the authorization page through a custom-scheme deep link carrying userId. NEW_TASK
        // allows a non-Activity context, and a null context does nothing.
        intent.setData(Uri.parse("examplecorp://exampleapp.example/open?type=auth&user_id=$userId"))
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    fun openNativePage(context:Context,url: String) {
        try {
            val intent = Intent()
            var path=""
            if(url.indexOf("?")!=-1) {
                path = url.split("native://")[1].split("?")[0]
                val queryParams = HashMap<String, String?>()
                val queryString = url.split("?")[1]
                val params = queryString.split("&")
                for (param in params) {
                    val keyValue = param.split("=")
                    val key = URLDecoder.decode(keyValue[0], "UTF-8")
                    // Keys and values are URL-decoded as UTF-8. A parameter without an equals sign
                    // is stored with a null value.
                    val value = if (keyValue.size > 1) URLDecoder.decode(keyValue[1], "UTF-8") else null
                    queryParams[key] = value
                    LogUtils.logDebug("TAG-->>","key=${key},value=${value}")
                    intent.putExtra(key,value)
                }
            }else {
                path = url.split("native://")[1]
            }

             // The member upgrade page is resolved through a network call, so the launch happens
             // later in the callback with the same intent and its extras.
             if(path.indexOf("MemberUpgradeActivity")!=-1) {
                apiService().getMember().subscribeCallback(null, onNext = { result->
                    if(result.data!=null) {
                        val level =result.data?.level
                        // Levels above 4 open the grade upgrade screen, and other levels open the
                        // user upgrade screen. A null level throws at the !! inside the callback.
                        val component:ComponentName?=if(level!!>4) {
                            ComponentName("uni.star.simple", "uni.star.simple.ui.activity.mine.grade.UpgradeMemberActivity")
                        } else {
                            ComponentName("uni.star.simple", "uni.star.simple.ui.activity.mine.upgrade.UserUpgradeActivity")
                        }
                        intent.component = component
                        context.startActivity(intent)
                    }
                },)
            } else {
                // Any other path is used as the full class name within this app's package.
                intent.component = ComponentName("uni.star.simple", path)
                context.startActivity(intent)
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun captureView(view:View):Bitmap? {
        // The returned bitmap is the view's own drawing cache. Its contents depend on the view
        // having been laid out with a non-zero size.
        view.isDrawingCacheEnabled =true
        view.buildDrawingCache()
        return view.drawingCache
    }


    fun getStatusBarHeight(context:Context):Int{
        // 获得状态栏高度
        val resourceId =context.resources.getIdentifier("status_bar_height","dimen", "android")
        return if(resourceId > 0){
            context.resources.getDimensionPixelSize(resourceId)
        }else 0
    }

    //禁用输入框
    fun disableEditFocus(activity: Activity, editText: EditText) {
        // Clearing both flags stops the field from taking focus, so requestFocus on it has no
        // effect. The window mode then hides the keyboard.
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.requestFocus()
        activity.window.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun installApk(mContext: Context, apkName:String?) {
        // The APK is expected in FileUtils' download cache directory under apkName. If the file is
        // missing, the call returns without doing anything.
        val fileUtils = FileUtils.getInstance()
        val apkPath = File(fileUtils.cacheDownLoderDir.absolutePath,apkName)
        if(!apkPath.exists()){
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var uri: Uri
        val currentapiVersion = Build.VERSION.SDK_INT

        if (currentapiVersion >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "uni.star.simple.fileprovider", apkPath)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            if(currentapiVersion>= Build.VERSION_CODES.O) {
                val hasInstallPermission=mContext.packageManager.canRequestPackageInstalls()
                // From O onward, without the install-unknown-apps permission, the user is sent to
                // that settings page and the install is not started. The caller must call
                // installApk again after the permission is granted.
                if (!hasInstallPermission) {
                    val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${mContext.packageName}"))
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext.startActivity(settingsIntent)
                    return
                }
            }
        } else {
            uri = Uri.parse("file://$apkPath")
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        // The intent is started only if some activity can handle it, which avoids an
        // ActivityNotFoundException when no installer resolves.
        val resolveInfo = mContext.packageManager.queryIntentActivities(intent, 0)
        if (resolveInfo.isNotEmpty()) {
            mContext.startActivity(intent)
        }
    }



}
