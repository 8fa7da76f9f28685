package sellatix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class CommonReflectionUtilTest {

    public static class Base {
        public int getId() { return 1; }
        public void setId(int id) { }
    }

    public static class Bean extends Base {
        public boolean isUp() { return true; }
        public String isNamed() { return ""; }
        public String getName(int i) { return ""; }
        public static String getStatic() { return ""; }
        public void setName(String n) { }
    }

    @Test
    void beanAccessorsAndMutatorsComeFromTheClassAndItsSuperclasses() {
        assertEquals("[getId, isUp]", names(CommonReflectionUtil.getBeanAccessorMethods(Bean.class)));
        assertEquals("[setId, setName]", names(CommonReflectionUtil.getBeanMutatorMethods(Bean.class)));
    }

    private static String names(Method[] methods) {
        TreeSet names = new TreeSet();
        for (int i = 0; i < methods.length; i++)
            names.add(methods[i].getName());
        return names.toString();
    }
}
