# Stand-in for the directory server's commands (see README.md): what they share.
# The configuration is LDAPHOME/etc/server.conf, "key: value" lines; the database is the directory
# dbLocation/dbInstance/dbName, whose entries are the LDIF file entries.ldif in it.
LDAPHOME=$(cd "$(dirname "$0")/.." && pwd)
CONF="$LDAPHOME/etc/server.conf"
out=/dev/null

# say LINE: a progress line into the output file that the command was given
say() { echo "$*" >> "$out"; }
fail() { say "$*"; exit 1; }
conf_get() { sed -n "s/^$1: *//p" "$CONF" | head -n 1; }
conf_del() { sed -i "/^$1:/d" "$CONF"; }
conf_set() { conf_del "$1"; echo "$1: $2" >> "$CONF"; }

# db_dir: sets DBDIR to the configured database, or fails when there is none
db_dir() {
    [ -n "$(conf_get dbName)" ] || fail "No database is configured."
    DBDIR="$(conf_get dbLocation)/$(conf_get dbInstance)/$(conf_get dbName)"
    [ -f "$DBDIR/entries.ldif" ] || fail "The database $DBDIR does not exist."
}

count() { awk 'BEGIN { RS = "" } /^dn:/ { n++ } END { print n + 0 }' "$1"; }

# ldif FILE CHECKS [DB]: reads the LDIF file entry by entry and checks each one (CHECKS: letters
# s schema, a ACL, p password); with DB, appends to it each good entry that it lacks. Prints a line
# for each refused entry and a closing count; ends non-zero when an entry was refused.
ldif() {
    awk -v checks="$2" -v db="$3" '
    function norm(dn) { dn = tolower(dn); gsub(/[ \t]*,[ \t]*/, ",", dn); gsub(/[ \t]*=[ \t]*/, "=", dn); return dn }
    BEGIN {
        RS = ""; FS = "\n"
        if (db != "") { while ((getline entry < db) > 0) { split(entry, l, "\n"); sub(/^dn:[ \t]*/, "", l[1]); have[norm(l[1])] = 1 } }
        if (db != "") close(db)
    }
    {
        rec = ""; m = split($0, l, "\n")
        for (i = 1; i <= m; i++) if (l[i] !~ /^#/) rec = rec (rec == "" ? "" : "\n") l[i]
        if (rec == "") next
        $0 = rec
        n++; why = ""; dn = $1
        if (dn !~ /^dn:[ \t]*[^ \t=]+=/) why = "it does not begin with a valid dn: line"
        sub(/^dn:[ \t]*/, "", dn)
        oc = 0
        for (i = 2; i <= NF && why == ""; i++) {
            if ($i ~ /^#/ || $i ~ /^ /) continue
            if ($i !~ /^[A-Za-z][A-Za-z0-9;-]*::?[ \t]*/) { why = "line " i " is not an attribute: value line"; break }
            if (tolower($i) ~ /^objectclass:/) oc = 1
            if (index(checks, "p") && tolower($i) ~ /^userpassword:[ \t]*$/) why = "its userPassword is empty"
            if (index(checks, "a") && tolower($i) ~ /^aclentry:/ && $i !~ /^[^:]*:[ \t]*[^:]+:/) why = "its aclEntry has no access type"
        }
        if (why == "" && index(checks, "s") && !oc) why = "it has no objectClass"
        if (why == "" && db != "" && (norm(dn) in have)) why = "it exists already"
        if (why != "") { bad++; print "Entry " n " (" dn ") refused: " why; next }
        if (db != "") { print $0 "\n" >> db; have[norm(dn)] = 1 }
        good++
    }
    END { print (db != "" ? "Added " : "Checked ") good + 0 " entries, refused " bad + 0 "."; exit (bad > 0 ? 1 : 0) }
    ' "$1"
}
