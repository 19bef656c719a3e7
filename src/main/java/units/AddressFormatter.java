package units;

import android.content.Context;

/**
 * Shows a stored address, a comma separated line such as "Harbour Road 5, 6320 Portoroz,
 * Slovenia".
 */
public class AddressFormatter
{
    private final Context context;

    public AddressFormatter(Context context)
    {
        this.context = context;
    }

    /**
     * With multiLine each comma separated part goes on its own line; otherwise the address is
     * returned trimmed as it is.
     */
    public String format(String address, boolean multiLine)
    {
        if (address == null)
            return "";
        String trimmed = address.trim();
        if (!multiLine)
            return trimmed;
        StringBuilder sb = new StringBuilder();
        for (String part : trimmed.split(","))
        {
            String p = part.trim();
            if (p.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append('\n');
            sb.append(p);
        }
        return sb.toString();
    }
}
