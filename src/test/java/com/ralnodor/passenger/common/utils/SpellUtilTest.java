package com.ralnodor.passenger.common.utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SpellUtilTest {
    @Test
    public void sortsNamesAndPlatesByPinyinInitials() {
        // As SelectDriverActivity/SelectCarActivity sort: every character's initial counts (赵六 ZL before 张三 ZS),
        // Latin letters ignore case, plates (赣 G) sort among the names.
        List<String> names = Arrays.asList("张三", "王师傅", "bus", "赵六", "陈师傅", "赣A12345", "Ann", "李四", "北京");
        Collections.sort(names, new SpellUtil());
        assertEquals(Arrays.asList("Ann", "北京", "bus", "陈师傅", "赣A12345", "李四", "王师傅", "赵六", "张三"), names);
    }
}
