package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocgcm.mservice.ServiceFactory;

/**
 * 宿主平台的替身运行器（stand-in host runner）：用 JSON 文件（实体名 -> 行数组）初始化内存数据存储，
 * 再从标准输入逐行读取 "Service method {json}"，经 ServiceFactory 取服务调用，结果打印为一行 JSON。
 */
public class HostRunner {

    public static void main(String[] args) throws IOException {
        seed(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println(JSON.toJSONString(call(line.trim()), SerializerFeature.WriteNonStringKeyAsString,
                        SerializerFeature.WriteDateUseDateFormat, SerializerFeature.DisableCircularReferenceDetect));
            }
        }
    }

    public static void seed(String file) throws IOException {
        BusinessDataServiceHelper.clear();
        JSONObject data = JSON.parseObject(Files.readString(Path.of(file)), Feature.OrderedField);
        for (String entityName : data.keySet()) {
            for (Object row : data.getJSONArray(entityName)) {
                BusinessDataServiceHelper.save(toDynamicObject(entityName, (JSONObject) row));
            }
        }
    }

    /** 数组字段为分录 */
    private static DynamicObject toDynamicObject(String entityName, JSONObject row) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (Map.Entry<String, Object> field : row.entrySet()) {
            if (field.getValue() instanceof JSONArray) {
                for (Object entry : (JSONArray) field.getValue()) {
                    obj.getDynamicObjectCollection(field.getKey()).addNew().putAll((JSONObject) entry);
                }
            } else {
                obj.set(field.getKey(), field.getValue());
            }
        }
        return obj;
    }

    /** 参数按方法声明的类型传入：long 取数字，否则为 JSONObject（也即 Map） */
    private static Object call(String line) {
        String[] parts = line.split("\\s+", 3);
        try {
            Object service = ServiceFactory.getService(parts[0]);
            Method method = Arrays.stream(service.getClass().getMethods())
                    .filter(m -> m.getName().equals(parts[1])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no method " + parts[1]));
            String arg = parts.length > 2 ? parts[2] : "{}";
            return method.invoke(service, method.getParameterTypes()[0] == long.class ? Long.valueOf(arg) : JSON.parseObject(arg));
        } catch (InvocationTargetException e) {
            return error(e.getCause());
        } catch (Exception e) {
            return error(e);
        }
    }

    private static JSONObject error(Throwable e) {
        JSONObject res = new JSONObject();
        res.put("error", String.valueOf(e));
        return res;
    }
}
