package com.fenmeria.model;

/** Fixed codes and names shared by the whole app. */
public final class Constants {

    /** Build flavours; BuildConfig.FLAVOR ("waiterPlay") is the WAITER one. */
    public enum FlavorType {
        REPOS("reposPlay"),
        REPOS_PLAY_STORE("reposPlayStore"),
        BUPOS("buposPlay"),
        BUPOS_PLAY_STORE("buposPlayStore"),
        WAITER("waiterPlay"),
        KITCHEN("kitchenPlay"),
        REMOTE("remotePlay");

        private final String description;

        FlavorType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum Database_Name {
        REPOS("repos.db"),
        MARKETPOS("marketpos.db");

        private final String description;

        Database_Name(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum Role {
        CASH_REGISTER("CASH_REGISTER"),
        ADMIN("ADMIN"),
        SERVICE("SERVICE"),
        WAITER("WAITER"),
        KITCHEN("KITCHEN"),
        COURIER("COURIER"),
        REMOTE("REMOTE");

        private final String description;

        Role(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** USER.ROLE values (waiter 4 and kitchen 5 are also written as literals in the SQL). */
    public enum RoleCode {
        CASH_REGISTER(1),
        ADMIN(2),
        SERVICE(3),
        WAITER(4),
        KITCHEN(5),
        COURIER(6),
        REMOTE(7);

        private final int description;

        RoleCode(int description) {
            this.description = description;
        }

        public int getDescription() {
            return description;
        }
    }
}
