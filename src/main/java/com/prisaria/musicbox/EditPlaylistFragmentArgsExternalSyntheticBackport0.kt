package com.prisaria.musicbox
