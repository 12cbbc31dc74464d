$([OH]C)$(N=*)
C=O
