package com.solrodor.android.PhotoManip.Objects;

import java.lang.reflect.Method;

public final class MethodHolder
{
    public int requestCode;
    public Method method;
    public Class targetClass;

    public MethodHolder(int requestCode, Method method, Class targetClass)
    {
        this.requestCode = requestCode;
        this.method = method;
        this.targetClass = targetClass;
    }
}
