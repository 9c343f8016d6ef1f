/*
 * Converts objects to and from plain text made of name=value lines, using reflection. serialize
 * writes one line for each non-null field that is declared directly on the object's class and is
 * neither static nor final, with toString as the value. create builds the class through its
 * no-argument constructor and assigns each parsed line back to the matching declared field. It
 * converts the text with the target type's static valueOf(String). A failure on one field is
 * caught, so that field is skipped and the others still proceed.
 */
package com.dallarel.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ConfigUtil {
    
    private static final String EMPTY = "";
    private static final String ET = "\n";
    private static final String EQ = "=";
    
    private static final String PARSE_METHOD = "valueOf";
    /**
     * Maps each primitive type to its wrapper, because primitive classes have no valueOf method to
     * look up by reflection.
     */
    private static HashMap<Class<?>, Class<?>> classMap = new HashMap<Class<?>, Class<?>>();
    static {
        classMap.put(byte.class, Byte.class);
        classMap.put(short.class, Short.class);
        classMap.put(int.class, Integer.class);
        classMap.put(long.class, Long.class);
        classMap.put(float.class, Float.class);
        classMap.put(double.class, Double.class);
        classMap.put(char.class, Character.class);
        classMap.put(boolean.class, Boolean.class);
    }
    /**
     * 创建对象 : 通过参数中的配置文本 ， 使用class生成obj
     * 
     * @param clazz
     * @param data  配置文本
     * @return 创建失败返回null
     */
    public static <E> E create(Class<E> clazz, String data) {

        if (clazz == null || data == null) {
            return null;
        }

        // null comes back when newInstance fails, for example for an abstract class or one without
        // an accessible no-argument constructor.
        E obj = createObj(clazz);
        if (obj == null) {
            return null;
        }
        // Lines without "=" are ignored. readField splits at the first "=", so a value may itself
        // contain "=", but it cannot contain a newline.
        String[] lines = data.split(ET);
        for (int index = 0; index < lines.length; index++) {
            readField(lines[index], obj, clazz);
        }
        return obj;

    }
    /**
     * 序列化对象成文本 ， 使用反射
     * 
     * @param obj
     * @return 
     */
    public static String serialize(Object obj) {

        if (obj == null) {
            return EMPTY;
        }
        Class<?> cls = obj.getClass();
        // getDeclaredFields excludes inherited fields, so superclass state is never written.
        Field[] fields = cls.getDeclaredFields();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < fields.length; index++) {
            writeField(sb, obj, fields[index]);
        }
        return sb.toString();
    }
    /**
     * 
     * 创建对象obj 
     * @param clazz
     * @return 创建失败返回null
     */
    private static <E> E createObj(Class<E> clazz) {
        E e = null;
        try {
            e = clazz.newInstance();
        } catch (InstantiationException e1) {
        } catch (IllegalAccessException e1) {
        }
        return e;
    }

    private static void writeField(StringBuilder sb, Object obj, Field f) {
        int m;
        try {
            m = f.getModifiers();
            if(Modifier.isFinal(m) || Modifier.isStatic(m)){
                return ;
            }
            if (!f.isAccessible()) {
                f.setAccessible(true); //这里不设置会出IllegalAccessException
            }
            // Null fields are left out entirely, so after create they keep whatever the
            // no-argument constructor set.
            if (f.get(obj) == null) {
                return;
            }
            sb.append(f.getName());
            sb.append(EQ);
            sb.append(valueOf(f.get(obj)));
            sb.append(ET);

        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }

    }

    private static void readField(String field, Object obj, Class<?> clazz) {
        if (!field.contains(EQ)) {
            return;
        }
        // Both parts are trimmed, so the line " count = 5 " gives the name "count" and the data
        // "5".
        String name = field.substring(0, field.indexOf(EQ)).trim();
        String data = field.substring(field.indexOf(EQ) + EQ.length()).trim();

        try {
            Field f = clazz.getDeclaredField(name);
            if(f == null){
                return ;
            }
            int m = f.getModifiers();
            // Static and final fields are skipped here as well, which matches what serialize
            // writes.
            if(Modifier.isFinal(m) || Modifier.isStatic(m)){
                return ;
            }
            if (!f.isAccessible()) {
                f.setAccessible(true); //这里不设置会出IllegalAccessException
            }
            // If conversion yields null for a primitive field, set throws
            // IllegalArgumentException. That exception is caught, so the field keeps its earlier
            // value.
            f.set(obj, valueOf(f.getType(), data));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对象转为String
     * 
     * @param obj
     * @return
     */
    private static String valueOf(Object obj) {
        return obj.toString();
    }
    /**
     * 按照规约将字符串转为对象
     * @param clazz
     * @param value
     * @return
     */
    private static Object valueOf(Class<?> clazz, String value){
        Object res = value;
        // String fields take the text unchanged. Other types are converted: for an int field, int
        // is first mapped to Integer and then Integer.valueOf("5") is called.
        if(!clazz.isInstance(value)){ 
            if( clazz.isPrimitive()){
                clazz = classMap.get(clazz);
            }
            try {
                Method method = clazz.getMethod(PARSE_METHOD, String.class);
                // A null receiver works because valueOf is static. A parse failure, such as "abc"
                // for Integer, arrives as InvocationTargetException and makes the result null.
                res = method.invoke(null, value);
            } catch (NoSuchMethodException e) {
                 e.printStackTrace();
                 res = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                res = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                res = null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                res = null;
            }
            
        }
        return res;
        
    }
}
