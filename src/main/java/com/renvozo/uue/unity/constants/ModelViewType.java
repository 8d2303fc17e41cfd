/*
 * Int codes for what a model view shows: none, face or body.
 */
package com.renvozo.uue.unity.constants;

/**
 * 模型View显示模型的类型
 */
public class ModelViewType {
    public static final int NONE = 0;
    public static final int FACE = 1;
    public static final int BODY = 2;
}
