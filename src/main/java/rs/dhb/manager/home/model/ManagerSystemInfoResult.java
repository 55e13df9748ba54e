package rs.dhb.manager.home.model;

/**
 * The API's answer with the manager's system info.
 */
public class ManagerSystemInfoResult {
    public ManagerSystemInfo data;

    public static class ManagerSystemInfo {
        /**
         * Snake_case like the JSON key; the sync screen uses it to select this account's offline
         * rows.
         */
        private String accounts_id;

        public String getAccounts_id() {
            return accounts_id;
        }
    }
}
