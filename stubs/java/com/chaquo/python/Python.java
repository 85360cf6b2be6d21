// Stand-in for Chaquopy, which runs Python inside the APK and only on Android: the app's modules
// (src/main/python, then the stand-ins in stubs/python) run in one python3 process on this
// machine, started by start(). Calls run concurrently; stubs/python/chaquopy_host.py answers them.
package com.chaquo.python;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each call is sent to the python3 child as one JSON line with a fresh id, and a daemon thread
 * completes the waiting future with the matching answer. The future is registered before the
 * request is written, so a quick answer still finds it. If the child's output ends, every call
 * still waiting fails.
 */
public class Python {
    public abstract static class Platform {
    }

    private static Python instance;

    private final Writer requests;
    private final Map<Integer, CompletableFuture<JSONObject>> pending = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private Python() throws IOException {
        File root = new File(System.getProperty("user.dir"));
        File stubs = new File(root, "stubs/python");
        ProcessBuilder builder = new ProcessBuilder("python3", "-u",
                new File(stubs, "chaquopy_host.py").getPath());
        builder.environment().put("PYTHONPATH",
                new File(root, "src/main/python") + File.pathSeparator + stubs);
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = builder.start();
        requests = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        BufferedReader answers = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = answers.readLine()) != null; ) {
                    JSONObject answer = new JSONObject(line);
                    pending.remove(answer.getInt("id")).complete(answer);
                }
            } catch (IOException | JSONException e) {
                System.err.println("python3: " + e);
            }
            pending.values().forEach(call -> call.completeExceptionally(new IOException("python3 ended")));
        }, "python-answers");
        reader.setDaemon(true);
        reader.start();
    }

    public static synchronized boolean isStarted() {
        return instance != null;
    }

    /**
     * This stub never reads the platform argument, whereas Chaquopy uses the platform to set up
     * the interpreter.
     */
    public static synchronized void start(Platform platform) {
        if (instance != null) {
            throw new IllegalStateException("Python already started");
        }
        try {
            instance = new Python();
        } catch (IOException e) {
            throw new PyException("python3 could not be started: " + e.getMessage());
        }
    }

    public static synchronized Python getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Python is not started");
        }
        return instance;
    }

    public PyObject getModule(String name) {
        return new PyObject(this, name, null);
    }

    /** Calls module.name(*args) in the Python process; the answer is str() of the result. */
    String call(String module, String name, Object[] args) {
        int id = ids.incrementAndGet();
        CompletableFuture<JSONObject> answer = new CompletableFuture<>();
        pending.put(id, answer);
        try {
            JSONArray values = new JSONArray();
            for (Object arg : args) {
                values.put(arg == null ? JSONObject.NULL : arg);
            }
            String request = new JSONObject().put("id", id).put("module", module)
                    .put("name", name).put("args", values).toString();
            synchronized (requests) {
                requests.write(request + "\n");
                requests.flush();
            }
            JSONObject result = answer.get();
            if (result.has("error")) {
                throw new PyException(result.getString("error"));
            }
            return result.isNull("result") ? null : result.getString("result");
        } catch (IOException | JSONException | ExecutionException e) {
            throw new PyException(String.valueOf(e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new PyException(String.valueOf(e));
        }
    }
}
