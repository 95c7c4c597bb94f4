/*
 * Holds one timed entry: display size, name, start and end times, notification level, message and
 * an int offset. The two field-taking constructors pass both times through fixtime. The
 * no-argument constructor and the setters store values exactly as given.
 */
package com.tortavia.ramadanapplication;

class SubEvent {

        /**
         * The fields are public as well as having accessors, so other code can change them
         * directly without going through a setter.
         */
        public String displaySize;
        public String name;
        public String startTime;
        public String endTime;
        public String notificationLevel;
        public int notificationTimeOffset;
        public String notificationMessage;



        /**
         * Sets every text field to an empty string and the offset to 0, so a fresh object's
         * getters return no nulls.
         */
        public SubEvent()
        {
            this.displaySize = "";
            this.name = "";
            this.startTime = "";
            this.endTime = "";
            this.notificationLevel = "";
            this.notificationTimeOffset = 0;
            this.notificationMessage = "";
        }

        // pads a time like "5.3" to the "05.30" form
        String fixtime(String s)
        {
            // Surrounding spaces are removed first, and an empty or blank input comes back as ""
            // without any padding.
            String sNew = s.trim();

            if(sNew.isEmpty())
            {
                return sNew;
            }

            int dotIndex = sNew.indexOf('.');
            // With no dot the value is a bare hour: "7" becomes "7.00", then "07.00" after
            // padding.
            if(dotIndex==-1)
            {
                //This is a full hour
                sNew = sNew + ".00";

            }
            else
            {
                // Counts the digits after the dot and appends zeros up to two: "12.5" has one and
                // becomes "12.50". Three or more digits are left as they are and nothing is cut.
                int afterdot = sNew.length()-1 - dotIndex;
                for(int i=0;i < 2-afterdot; i++)
                    sNew = sNew + "0";
            }

            // Left-pads with zeros up to five characters; longer strings are not shortened.
            while(sNew.length()<5)
            {
                    sNew = "0" + sNew;
            }

            return sNew;

        }





        /**
         * Takes name before displaySize and the offset last, an order unlike the fields.
         */
        public SubEvent(String name, String displaySize, String startTime, String endTime, String notificationLevel, String notificationMessage, int notificationTimeOffset){
            this.displaySize = displaySize;
            this.name = name;
            this.startTime = fixtime(startTime);
            this.endTime = fixtime(endTime);
            this.notificationLevel = notificationLevel;
            this.notificationTimeOffset = notificationTimeOffset;
            this.notificationMessage = notificationMessage;

        }

        /**
         * Same as the constructor above, with the offset fixed at 0.
         */
        public SubEvent(String name, String displaySize, String startTime, String endTime, String notificationLevel, String notificationMessage){
            this.displaySize = displaySize;
            this.name = name;
            this.startTime = fixtime(startTime);
            this.endTime = fixtime(endTime);
            this.notificationLevel = notificationLevel;
            this.notificationTimeOffset = 0;
            this.notificationMessage = notificationMessage;

        }

        public String getDisplaySize() {
            return displaySize;
        }

        public void setDisplaySize(String displaySize) {
            this.displaySize = displaySize;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getNotificationLevel() {
            return notificationLevel;
        }

        public void setNotificationLevel(String notificationLevel) {
            this.notificationLevel = notificationLevel;
        }

        public int getNotificationTimeOffset() {
            return notificationTimeOffset;
        }

        public void setNotificationTimeOffset(int notificationTimeOffset) {
            this.notificationTimeOffset = notificationTimeOffset;
        }

        public String getNotificationMessage() {
            return notificationMessage;
        }

        public void setNotificationMessage(String notificationMessage) {
            this.notificationMessage = notificationMessage;
        }

}
