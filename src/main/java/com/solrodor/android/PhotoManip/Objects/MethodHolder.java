/*
 * Holds a reflected filter method, the class passed to invoke with it, and the resource id of its
 * mode label.
 */
package com.solrodor.android.PhotoManip.Objects;

import java.lang.reflect.Method;

public final class MethodHolder
{
    public int modeRes;
    public Method method;
    public Class targetClass;

    public MethodHolder(int modeRes, Method method, Class targetClass)
    {
        this.modeRes = modeRes;
        this.method = method;
        this.targetClass = targetClass;
    }
}
