/*
 * A static entry point for creating request tasks. createTask forwards to the current factory
 * instance, which by default builds a DefaultTask. setFactory installs a replacement whose newTask
 * override changes what gets built, and resetFactory restores a fresh default.
 */
package com.alvotia.core;

public class TaskFactory
{
    private static TaskFactory factory = new TaskFactory();

    public static BaseHttpRequest createTask(final RequestBuilder request, final TaskContext taskContext, final CheckedRunnable checks)
    {
        return factory.newTask(request, taskContext, checks);
    }

    public static void resetFactory()
    {
        factory = new TaskFactory();
    }

    public static void setFactory(TaskFactory factory)
    {
        TaskFactory.factory = factory;
    }

    public BaseHttpRequest newTask(final RequestBuilder request, final TaskContext taskContext, final CheckedRunnable checks)
    {
        return new DefaultTask(request, taskContext, checks);
    }
}
