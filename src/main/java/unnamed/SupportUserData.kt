package unnamed

/**
 * The user attributes sent with a support request: [customFields] go on the ticket under their
 * numeric ids, [userFields] onto the user's profile under their keys.
 */
class SupportUserData(
    val customFields: List<CustomFieldEntry>,
    val userFields: List<ZendeskNameField>
)
