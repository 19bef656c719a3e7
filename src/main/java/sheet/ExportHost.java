package sheet;

/**
 * A view or screen that starts export tasks and picks up a running one again after recreation.
 */
public interface ExportHost
{
    void resumeExportTask();
}
