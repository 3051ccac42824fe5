# awk -v pkg=PACKAGE -f lib-r.awk APP_R.txt LIB_R.txt... > R.java
# Writes class PACKAGE.R with the symbols the libraries' R.txt files name, valued from the app's R.txt
# (the final ids of the one aapt run). R.txt lines: "int attr foo 0x7f010000", "int[] styleable Bar { 0x.., 0x.. }".
FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; jt[$2 " " $3] = $1; next }
NF >= 3 {
  k = $2 " " $3
  if (k in done) next
  done[k] = 1
  if (!(k in val)) { miss++; next }
  if (!($2 in body)) types[++nt] = $2
  body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n"
}
END {
  printf "package %s;\n\npublic final class R {\n", pkg
  for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
  print "}"
  if (miss) printf "%s: %d symbols of its R.txt are not in the app R.txt\n", pkg, miss > "/dev/stderr"
}
