/*
 * Limits a text field to a non-negative decimal amount with at most digits fraction digits.
 * DigitsKeyListener first drops disallowed characters. The override then turns a leading point
 * into "0.", blocks further digits after a lone "0", and measures the fraction length the edit
 * would produce. It returns "" to reject an edit or the kept characters to accept it.
 */
package com.elnoro.guanjia.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class MoneyValueFilter extends DigitsKeyListener {
    private static final String TAG="MoneyValueFilter";
    private int digits = 2;//设置小数位数控制变量

    public MoneyValueFilter() {
        super(false, true);//重载，不可输入负数，可输入小数
    }

    /**
     * Sets the maximum number of fraction digits (default 2) and returns this object for chaining.
     */
    public MoneyValueFilter setDigits(int d) {
        digits = d;
        return this;
    }

    @Override
    //@source:新输入的字符串
    //@start:新输入的字符串起始下标，一般为0
    //@end:新输入的字符串终点下标(不含)，一般为source长度
    //@dest:输入之前文本框内容
    //@dstart:dest中被替换部分的起始下标
    //@dend:dest中被替换部分的终点下标(不含)
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Returns null when it changed nothing, otherwise the reduced text.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // 父类过滤后有改动时，以过滤结果为准
        if (out != null) {
            end = out.length();
            source = out;
            start = 0;
        }

        // 需求：
        // 1.当输入框里只有 0 时，输入的第一个字符不能是数字0
        // 2.当输入框里的第一个字符是点(.)时，自动将第一个字符修改为0
        // 3.小数位数只能为2位
        int sourceLength = end - start;
        // An empty source is a deletion and is always allowed.
        if(sourceLength == 0){
            return source;
        }
        // 1.1只输入点的情况
        if (source.toString().equals(".") && dstart == 0){
            return "0.";
        }

        // 1.2输入框里只有0，且不是输入的点
        if(!source.toString().equals(".") &&  dest.toString().equals("0")){
            return "";
        }

        // 3.输入框不止一位的情况
        int destLength = dest.length();
        int i;
        // Stops at the first point before the cursor; if none is found, i ends equal to dstart.
        for(i=0;i<dstart;++i){
            char c = dest.charAt(i);
            if(c=='.'){
                break;
            }
        }

        // 3.1.如果是输入的需要验证的位于小数位
        if(dstart > i){
            // Example with digits 2: typing "4" into "12.3" gives 4-3+1 = 2 and is accepted.
            // Typing "5" into "12.34" gives 3 and is rejected; typing it over a selected "4" gives
            // 5-1-3+1 = 2 and is accepted.
            int calc = destLength - (dend - dstart) - (++i) + sourceLength;
            if(calc>digits){
                return "";
            }else{
                return new SpannableStringBuilder(source,start,end);
            }
        }

        //3.2.验证整数部分+输入的小数位前部分
        int calc = destLength - dend;
        for(i=start;i<end;++i){
            char c = source.charAt(i);
            if(c=='.'){
                int sl1 = end-(i+1);
                if((calc+sl1)>digits){
                    return "";
                }
                break;
            }
        }
        return new SpannableStringBuilder(source,start,end);
    }
}
